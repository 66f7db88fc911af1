/*
 * When the effect is disposed, saves the final step count only while ServiceState reports the
 * service running; otherwise it does nothing.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.DisposableEffectResult

class StepCounterDisposable(
    private val stepCounterViewModel: StepCounterViewModel
) : DisposableEffectResult {

    override fun dispose() {
        if (ServiceState.isRunning.value) {
            stepCounterViewModel.saveFinalSteps()
        }
    }
}
