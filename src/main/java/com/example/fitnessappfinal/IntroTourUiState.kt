package com.example.fitnessappfinal

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * What the tour overlay shows: the current step and, when highlighted, its target's bounds in the
 * "root" frame.
 */
data class IntroTourUiState(
    val isVisible: Boolean = false,
    val currentStep: Int = 0,
    val isHighlighted: Boolean = false,
    val targetOffset: IntOffset = IntOffset.Zero,
    val targetSize: IntSize = IntSize.Zero
)

/**
 * One step of the tour; targetKey is the key its view registers with IntroTourViewModel.
 */
data class IntroStepData(
    val targetKey: String,
    val title: String,
    val description: String
)
