/*
 * Builds the chest screen's lazy list in a fixed order: a search bar, then featured ads and
 * categories, then a header and one row per standard ad. Every input is a State holder read while
 * the builder runs, so each run reflects the current values. Featured ads and categories are added
 * only when their lists are non-empty. Clicking a standard ad registers the click with the view
 * model, shows any message it returns as a toast, and may open the ad's link.
 */
package com.example.fitnessappfinal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChestScreenLazyContent(
    private val showSearchBar: MutableState<Boolean>,
    private val viewModel: ChestViewModel,
    private val searchText: State<String>,
    private val featuredAds: State<List<FeaturedAd>>,
    private val settings: State<ChestSettings>,
    private val clickedAdIds: State<Set<Long>>,
    private val context: Context,
    private val categories: State<List<AdCategory>>,
    private val selectedCategoryId: State<Long?>,
    private val standardAds: State<List<StandardAd>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item { with(SearchBarItem(showSearchBar, viewModel, searchText)) { invoke() } }
        // An empty featured list adds no item at all, not even an empty section.
        if (featuredAds.value.isNotEmpty()) {
            lazyListScope.item { with(FeaturedAdsItem(featuredAds, settings, clickedAdIds, viewModel, context)) { invoke() } }
        }
        if (categories.value.isNotEmpty()) {
            lazyListScope.item { with(CategoriesItem(viewModel, categories, selectedCategoryId)) { invoke() } }
        }
        lazyListScope.item(content = standardAdsHeader())
        // No key or content type is given, so Compose tracks these rows by position alone.
        lazyListScope.items(
            items = standardAds.value,
            key = null,
            contentType = { null },
        ) { ad: StandardAd ->
            StandardAdItem(
                ad,
                clickedAdIds.value.contains(ad.id),
                Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                // The click is registered before the clicked-set check below, and the toast shows
                // whatever message the view model passes back.
                viewModel.registerClick(ad.id) { message ->
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                // The link is opened only for ads not yet marked as clicked
                if (!clickedAdIds.value.contains(ad.id)) {
                    // ACTION_VIEW lets the system choose which app opens the ad link. A link that
                    // no app opens, such as an empty one, opens nothing; the click still counts.
                    try {
                        // Uri.parse does not validate the text, so any link string reaches
                        // startActivity as it is.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.linkUrl)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
        }
    }
}

// Header above the standard ads
fun standardAdsHeader(): @Composable LazyItemScope.() -> Unit = { SectionTitle("محصولات") }
