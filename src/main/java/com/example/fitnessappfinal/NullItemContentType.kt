package com.example.fitnessappfinal

// Default key/content type for lazy list items: always null
object NullItemContentType : (Any?) -> Any? {
    /**
     * The argument is ignored, so every item gets the same null value.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
