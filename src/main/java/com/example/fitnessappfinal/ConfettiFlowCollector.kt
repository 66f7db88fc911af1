/*
 * Each emitted Unit from a collected flow sets the shared confetti flag to true.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ConfettiFlowCollector(private val showConfetti: MutableState<Boolean>) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        showConfetti.value = true
    }
}
