/*
 * Layout callback that hands the element's coordinates to the intro tour under the key
 * "fitness_analysis" on each invocation.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.layout.LayoutCoordinates

class RegisterFitnessAnalysisTarget(
    private val introTourViewModel: IntroTourViewModel
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coords: LayoutCoordinates) {
        introTourViewModel.registerTarget("fitness_analysis", coords)
    }
}
