/*
 * Shows a distance as a stat card in a lazy list, with its progress passed through unchanged.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Route
import androidx.compose.runtime.Composable

internal class ExerciseDistanceItem(
    private val distance: Double,
    private val progress: Float,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // Two decimals in the default locale, e.g. 3.14159 gives "3.14".
    StatCard(
        value = String.format("%.2f", distance),
        label = "کیلومتر",
        icon = Icons.Filled.Route,
        progress = progress
    )
}
}
