/*
 * Adds the booster list to a lazy list. It reads the current boosters once and builds one shared
 * BoosterShopItemContent. It then registers one item per booster, and each item renders through
 * that content by index.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class BoosterShopItems(
    private val boosters: androidx.compose.runtime.State<List<Booster>>,
    private val activeBoosters: androidx.compose.runtime.State<List<ActiveBooster>>,
    private val viewModel: BoosterViewModel,
    private val selectedBooster: MutableState<Booster?>,
    private val showWarningDialog: MutableState<Boolean>,
) {
    operator fun invoke(lazyListScope: LazyListScope) {
    val localBoosters = boosterShopBoosters(boosters)
    val content = BoosterShopItemContent(
        items = localBoosters,
        activeBoosters = activeBoosters,
        viewModel = viewModel,
        selectedBooster = selectedBooster,
        showWarningDialog = showWarningDialog
    )
    // With a null key, items are keyed by position; the count and the content share localBoosters,
    // so every index stays in range.
    lazyListScope.items(
        count = localBoosters.size,
        key = null,
        contentType = ItemContentTypeLookup(NullItemContentType, localBoosters),
        itemContent = { index -> content(this, index) }
    )
}
}
