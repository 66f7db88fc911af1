/*
 * Composes the featured-ads section of a lazy list: a title, the ads laid out with the per-row
 * count taken from settings, and 24dp of space below.
 */
package com.example.fitnessappfinal

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

    internal class FeaturedAdsItem(
    private val featuredAds: State<List<FeaturedAd>>,
    private val settings: State<ChestSettings>,
    private val clickedAdIds: State<Set<Long>>,
    private val viewModel: ChestViewModel,
    private val context: Context
    ) {
        @Composable
        operator fun LazyItemScope.invoke() {
            SectionTitle("پیشنهادهای ویژه")

            // The section gets a snapshot of clickedAdIds to draw from, while the click handler
            // gets the State itself, so at each click it checks the ids current at that moment.
            FeaturedAdsSection(
                ads = featuredAds.value,
                itemsPerRow = settings.value.featuredAdsPerRow,
                clickedAdIds = clickedAdIds.value,
                onAdClick = FeaturedAdClickHandler(viewModel, context, clickedAdIds)
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
