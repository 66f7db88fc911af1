/*
 * Button action that cycles the pedometer: it starts the service when it is not running, and
 * otherwise resumes or pauses depending on the paused state read at click time.
 */
package com.example.fitnessappfinal

import android.content.Context
import androidx.compose.runtime.State

class TogglePedometerAction(
    private val stepCounterViewModel: StepCounterViewModel,
    private val context: Context,
    private val isServiceRunning: State<Boolean>,
    private val isPaused: State<Boolean>
) : () -> Unit {

    override fun invoke() {
        if (!isServiceRunning.value) {
            stepCounterViewModel.startPedometerService(context)
        } else {
            if (isPaused.value) stepCounterViewModel.resumePedometer(context)
            else stepCounterViewModel.pausePedometer(context)
        }
    }
}
