/*
 * Renders one category chip for the entry at an index in a list of untyped items, reporting that
 * category's id when clicked.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CategoryItemContent(
    private val items: List<Any?>,
    private val selectedCategoryId: Long?,
    private val onCategoryClick: (Long?) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // This cast throws ClassCastException if the entry is not an AdCategory, so callers must
        // pass only category indexes.
        val category = items[index] as AdCategory
        CategoryChip(
            text = category.name,
            isSelected = selectedCategoryId != null && selectedCategoryId == category.id,
            onClick = { onCategoryClick(category.id) }
        )
    }
}
