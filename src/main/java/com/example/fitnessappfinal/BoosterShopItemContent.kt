package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BoosterShopItemContent(
    private val items: List<Booster>,
    private val activeBoostersDelegate: androidx.compose.runtime.State<List<ActiveBooster>>,
    private val viewModel: BoosterViewModel,
    private val selectedBoosterDelegate: MutableState<Booster?>,
    private val showWarningDialogDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index comes from the lazy list count set to items.size, so it stays within items.
        val booster = items[index]

        // activeBooster is null when no active entry shares this id; adding is allowed below two
        // active, e.g. 1 gives true, 2 gives false.
        BoosterItemCard(
            booster = booster,
            activeBooster = boosterShopActiveBoosters(activeBoostersDelegate).find { it.id == booster.id },
            canAddBooster = boosterShopActiveBoosters(activeBoostersDelegate).size < 2,
            onBoosterSelect = BoosterSelectAction(
                booster = booster,
                viewModel = viewModel,
                selectedBoosterDelegate = selectedBoosterDelegate,
                showWarningDialogDelegate = showWarningDialogDelegate
            )
        )
    }
}
