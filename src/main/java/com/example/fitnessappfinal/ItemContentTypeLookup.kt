package com.example.fitnessappfinal

// Looks up an item's content type by its index.
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when the index falls outside the items list.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
