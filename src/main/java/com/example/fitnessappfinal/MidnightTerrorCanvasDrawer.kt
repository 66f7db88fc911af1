/*
 * Paints a progress ring with a stone-colored full-length arc, milestone dots in bloodRed, a
 * bloodRed foreground arc sized by progress, and a pulsing eye at the arc's leading end. The eye
 * sits at the end angle, on a circle of half the canvas's smaller side around the center. eyePulse
 * is read on every call, so an animated value changes the eye's size between frames. Shapes are
 * drawn in order, so the eye covers the arc's tip.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

internal class MidnightTerrorCanvasDrawer(
    private val progress: Float,
    private val stoneGray: Color,
    private val bloodRed: Color,
    private val eyePulse: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {

        drawScope.apply {
            // progress scales totalAngle directly: 0.25 gives a quarter of it, and the eye follows
            // to startAngle + sweepAngle.
            val sweepAngle = totalAngle * progress

            // 1. Draw the Background Ring (Cracked Stone)
            drawArc(
                color = stoneGray,
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // Inscription Markers
            drawMilestoneDots(bloodRed)

            // 2. Draw the Progress Path (Bleeding Edge)
            drawArc(
                color = bloodRed,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // 3. Draw the Flickering Eye Guardian
            val currentAngle = startAngle + sweepAngle
            val radians = Math.toRadians(currentAngle.toDouble()).toFloat()
            val arcRadius = size.minDimension / 2f
            val eyeX = center.x + arcRadius * cos(radians)
            val eyeY = center.y + arcRadius * sin(radians)
            val eyeOffset = Offset(eyeX, eyeY)

            // Draw an intense pulsing eye
            val brush = Brush.radialGradient(
                listOf(Color.White.copy(alpha = 0.5f), bloodRed, Color.Black),
                center = eyeOffset,
                radius = strokeWidth / 2f * eyePulse.value
            )
            // The gradient and the circle share one radius, strokeWidth/2 × eyePulse, so the
            // colors run from a translucent white center through bloodRed to black exactly at the
            // rim. At a pulse of 1 the eye is as wide as the stroke, and above 1 it spills past
            // it.
            drawCircle(
                brush = brush,
                center = eyeOffset,
                radius = strokeWidth / 2f * eyePulse.value
            )
        }
    }
}
