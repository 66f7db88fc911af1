/*
 * Renders one featured ad card from a lazy list index, marking it clicked when its id is in the
 * given set.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class FeaturedAdItemContent(
    private val items: List<Any?>,
    private val clickedAdIds: Set<Long>,
    private val onAdClick: (FeaturedAd) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // A plain as cast, so an item that is not a FeaturedAd throws ClassCastException.
        val ad = items[index] as FeaturedAd
        val isClicked = clickedAdIds.contains(ad.id)
        FeaturedAdCard(ad, isClicked) { onAdClick(ad) }
    }
}
