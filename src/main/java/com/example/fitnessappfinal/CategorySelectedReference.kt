/*
 * Passes every category click, a null id included, to viewModel.onCategorySelected.
 */
package com.example.fitnessappfinal

    internal class CategorySelectedReference(private val viewModel: ChestViewModel) : (Long?) -> Unit {
        override operator fun invoke(id: Long?) {
            viewModel.onCategorySelected(id)
        }
    }
