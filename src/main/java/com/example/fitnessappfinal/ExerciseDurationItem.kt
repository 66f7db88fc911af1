/*
 * Shows an exercise duration as a stat card in a lazy list, with its progress passed through.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.runtime.Composable

internal class ExerciseDurationItem(
    private val duration: String,
    private val progress: Float,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // The duration arrives already formatted and is displayed unchanged.
    StatCard(
        value = duration,
        label = "مدت زمان",
        icon = Icons.Outlined.Timer,
        progress = progress
    )
}
}
