package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

internal class GenderDismiss(
    private val genderExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    /**
     * Dismissing without a pick only collapses the menu; the gender is left unchanged.
     */
    override fun invoke() = setFitnessGenderExpanded(genderExpanded, false)
}

// Writes the menu's open state.
internal fun setFitnessGenderExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
