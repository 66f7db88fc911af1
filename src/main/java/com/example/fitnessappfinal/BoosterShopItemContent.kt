/*
 * Renders one booster card in a lazy list. It takes the booster at the given index and looks up an
 * active booster with the same id. Selection is wrapped in a BoosterSelectAction that shares the
 * selection and warning-dialog state.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BoosterShopItemContent(
    private val items: List<Booster>,
    private val activeBoosters: androidx.compose.runtime.State<List<ActiveBooster>>,
    private val viewModel: BoosterViewModel,
    private val selectedBooster: MutableState<Booster?>,
    private val showWarningDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index falls outside items; the caller sizes the list from this same list.
        val booster = items[index]

        // Adding is allowed only while fewer than two boosters are active, e.g. one active gives 1
        // < 2, true.
        BoosterItemCard(
            booster = booster,
            activeBooster = boosterShopActiveBoosters(activeBoosters).find { it.id == booster.id },
            canAddBooster = boosterShopActiveBoosters(activeBoosters).size < 2,
            onBoosterSelect = BoosterSelectAction(
                booster = booster,
                viewModel = viewModel,
                selectedBooster = selectedBooster,
                showWarningDialog = showWarningDialog
            )
        )
    }
}
