/*
 * Shows a calorie total as a stat card in a lazy list, with its progress passed through unchanged.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.runtime.Composable

internal class ExerciseCaloriesItem(
    private val calories: Double,
    private val progress: Float,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // One decimal in the default locale, e.g. 123.456 gives "123.5".
    StatCard(
        value = String.format("%.1f", calories),
        label = "کیلوکالری",
        icon = Icons.Filled.Whatshot,
        progress = progress
    )
}
}
