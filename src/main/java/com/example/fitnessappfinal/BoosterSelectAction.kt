package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

// Remembers the chosen booster and opens the purchase warning for it.
internal class BoosterSelectAction(
    private val booster: Booster,
    private val viewModel: BoosterViewModel,
    private val selectedBooster: MutableState<Booster?>,
    private val showWarningDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedBooster.value = booster
        showWarningDialog.value = true
    }
}
