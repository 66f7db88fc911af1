/*
 * Shows a speed as a stat card in a lazy list.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable

internal class ExerciseSpeedItem(
    private val speed: Double,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // One decimal, e.g. 12.34 gives "12.3"; the progress bar always stays at zero.
    StatCard(
        value = String.format("%.1f", speed),
        label = "ک.م/ساعت",
        icon = Icons.Filled.Speed,
        progress = 0f
    )
}
}
