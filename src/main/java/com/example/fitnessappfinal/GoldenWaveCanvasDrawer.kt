/*
 * Paints an arc-shaped progress ring with a half-transparent background arc, milestone dots and a
 * solid foreground arc sized by progress. It then surrounds the arc's leading tip with three
 * rippling outlines. The tip is found from the end angle on a circle of half the canvas's smaller
 * side, and each outline is a closed polyline around that point. waveOffset is read on every call,
 * so an animated value shifts the ripples between frames while the other inputs stay fixed for the
 * instance.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

internal class GoldenWaveCanvasDrawer(
    private val progress: Float,
    private val ringBackgroundColor: Color,
    private val primaryColor: Color,
    private val progressColor: Color,
    private val waveOffset: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {

        drawScope.apply {
            // progress scales totalAngle directly, so 0.25 fills a quarter of the track and places
            // the tip a quarter of the way along it.
            val sweepAngle = totalAngle * progress

            // 1. Background Ring
            drawArc(
                color = ringBackgroundColor.copy(alpha = 0.5f),
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // Milestone Dots
            drawMilestoneDots(primaryColor)

            // 2. Main Progress (Golden Solid)
            drawArc(
                color = progressColor,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // 3. Wave Effect at the Tip
            val currentAngle = startAngle + sweepAngle
            val radians = Math.toRadians(currentAngle.toDouble()).toFloat()
            val arcRadius = size.minDimension / 2f
            val tipX = center.x + arcRadius * cos(radians)
            val tipY = center.y + arcRadius * sin(radians)
            val tipOffset = Offset(tipX, tipY)

            // Draw wavy rings around the tip, each with a stronger ripple
            val waveCount = 3
            // Ring i gets amplitude 0.2 × i, phase speed i, alpha 0.5 / i and a stroke of 1.5 × i
            // px. Ring 1 varies from 0.8 to 1.2 of half the stroke width at alpha 0.5; ring 3
            // varies from 0.4 to 1.6 at alpha about 0.17 with width 4.5.
            for (i in 1..waveCount) {
                val path = Path()
                path.moveTo(tipOffset.x, tipOffset.y)
                // Stepping 0..360 by 5 yields 73 points. The 360° point repeats the 0° point
                // because sin(3θ) has a period of 120°, so close() adds no visible seam.
                for (angle in 0..360 step 5) {
                    val rad = (angle * Math.PI / 180f).toFloat()
                    // sin(3θ) gives each ring three bulges, and multiplying waveOffset by i makes
                    // the outer rings shift faster as the offset changes.
                    val waveRadius = (strokeWidth / 2f) * (0.2f * i * sin(3f * rad + waveOffset.value * i) + 1f)
                    val x = tipOffset.x + cos(rad) * waveRadius
                    val y = tipOffset.y + waveRadius * sin(rad)
                    // The first sample starts the outline with moveTo, and every later sample
                    // joins it with lineTo.
                    if (angle == 0) {
                        path.moveTo(x, y)
                    } else {
                        path.lineTo(x, y)
                    }
                }
                path.close()
                drawPath(
                    path = path,
                    color = primaryColor,
                    alpha = 0.5f / i,
                    style = Stroke(width = i * 1.5f)
                )
            }
        }
    }
}
