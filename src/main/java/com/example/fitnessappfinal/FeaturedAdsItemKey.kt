/*
 * Resolves an index to its item's key using the supplied key function.
 */
package com.example.fitnessappfinal

private class FeaturedAdsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
