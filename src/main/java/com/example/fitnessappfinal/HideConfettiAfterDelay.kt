/*
 * Suspends three seconds, then clears the flag that ConfettiFlowCollector sets.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideConfettiAfterDelay(showConfetti: MutableState<Boolean>) {
    delay(3000)
    showConfetti.value = false
}
