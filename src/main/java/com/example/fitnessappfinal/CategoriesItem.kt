/*
 * Composes the categories section of a lazy list: a title, then a row of categories with the
 * current selection marked. Reading both State values here makes the item recompose when the list
 * or the selected id changes, and clicks are passed on to the view model.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

    internal class CategoriesItem(
    private val viewModel: ChestViewModel,
    private val categories: State<List<AdCategory>>,
    private val selectedCategoryId: State<Long?>
    ) {
        @Composable
        operator fun LazyItemScope.invoke() {
            SectionTitle("دسته‌بندی‌ها")
            CategoriesRow(
                categories = categories.value,
                selectedCategoryId = selectedCategoryId.value,
                onCategoryClick = CategorySelectedReference(viewModel)
            )
        }
    }
