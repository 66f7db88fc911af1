package com.example.fitnessappfinal

// Looks up an item's key by its index.
class ItemKeyLookup(
    private val keyFunction: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when the index falls outside the items list.
     */
    override fun invoke(index: Int): Any {
        return keyFunction(items[index])
    }
}
