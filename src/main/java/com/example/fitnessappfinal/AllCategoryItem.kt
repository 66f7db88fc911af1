/*
 * Renders the category row's chip for all categories.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AllCategoryItem(
    private val selectedCategoryId: Long?,
    private val onCategoryClick: (Long?) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Selected while the selected id is null, and clicking reports null, so this chip clears
        // any category filter.
        CategoryChip(
            text = "همه",
            isSelected = selectedCategoryId == null,
            onClick = { onCategoryClick(null) }
        )
    }
}
