/*
 * Registers the step counter element's coordinates with the intro tour under "step_counter"
 * whenever invoked.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.layout.LayoutCoordinates

class RegisterStepCounterTarget(
    private val introTourViewModel: IntroTourViewModel
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coords: LayoutCoordinates) {
        introTourViewModel.registerTarget("step_counter", coords)
    }
}
