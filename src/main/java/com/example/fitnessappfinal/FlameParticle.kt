package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color

/**
 * Fields are var so instances can change in place.
 */
data class FlameParticle(
    var xOffset: Float,
    var yOffset: Float,
    var radius: Float,
    var alpha: Float,
    var speed: Float,
    var color: Color
)
