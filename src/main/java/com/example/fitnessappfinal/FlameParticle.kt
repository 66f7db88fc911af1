package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color

/**
 * File-private; fields are var so instances can change in place.
 */
private data class FlameParticle(
    var xOffset: Float,
    var yOffset: Float,
    var radius: Float,
    var alpha: Float,
    var speed: Float,
    var color: Color
)
