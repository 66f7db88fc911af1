/*
 * Callback that sends the captured ad request state to the view model with showDialog set.
 */
package com.example.fitnessappfinal

class SetAdRequestActive(
    private val viewModel: ChestViewModel,
    private val adRequestState: AdRequestUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.onAdRequestStateChanged(adRequestState.copy(showDialog = true))
    }
}
