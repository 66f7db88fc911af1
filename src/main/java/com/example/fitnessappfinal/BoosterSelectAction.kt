package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

// Remembers the chosen booster and opens the purchase warning for it.
internal class BoosterSelectAction(
    private val booster: Booster,
    private val viewModel: BoosterViewModel,
    private val selectedBoosterDelegate: MutableState<Booster?>,
    private val showWarningDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedBoosterDelegate.value = booster
        showWarningDialogDelegate.value = true
    }
}
