/*
 * Forwards each search text change to viewModel.onSearchTextChanged, as a String callback.
 */
package com.example.fitnessappfinal

    internal class SearchTextChangedReference(private val viewModel: ChestViewModel) : (String) -> Unit {
        override operator fun invoke(text: String) {
            viewModel.onSearchTextChanged(text)
        }
    }
