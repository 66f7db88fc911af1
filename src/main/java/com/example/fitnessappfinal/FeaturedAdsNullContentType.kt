/*
 * Content type function giving every item the same null type.
 */
package com.example.fitnessappfinal

private object FeaturedAdsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
