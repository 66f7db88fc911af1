/*
 * Draws two faint rings. The first is a wide, static outer ring. The second is a dashed inner ring
 * rotated about the center by the current rotation state.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

private class RotatingRingsDraw(private val rotation: State<Float>) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        canvas.drawCircle(
            color = Color.Black.copy(alpha = 0.05f),
            radius = canvas.size.minDimension * 0.8f,
            style = Stroke(width = 60f)
        )

        // Read once per draw, so the whole inner ring uses a single angle, given in degrees.
        val rot = rotation.value
        val center = canvas.center
        canvas.withTransform({
            rotate(rot, center)
        }) {
            drawCircle(
                color = Color.Black.copy(alpha = 0.08f),
                radius = size.minDimension * 0.5f,
                style = Stroke(
                    width = 30f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(50f, 30f))
                )
            )
        }
    }
}
