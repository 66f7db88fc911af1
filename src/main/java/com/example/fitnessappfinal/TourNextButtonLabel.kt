package com.example.fitnessappfinal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Label for the tour's button: "پایان" on the last step, "بعدی" otherwise.
 */
class TourNextButtonLabel(
    private val state: IntroTourUiState,
    private val steps: List<IntroStepData>
) {
    // Called inside the button's content: a @Composable function-type supertype gets no JVM bridge.
    @Composable
    operator fun invoke(scope: RowScope) {
        // currentStep is zero-based, so the last step is size - 1. With an empty list this is -1,
        // and the label stays "بعدی".
        Text(
            if (state.currentStep == steps.size - 1) "پایان" else "بعدی",
            color = Color.Black,
            fontWeight = FontWeight.Bold
        )
    }
}
