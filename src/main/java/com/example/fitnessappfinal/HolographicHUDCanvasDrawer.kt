/*
 * Paints a heads-up-display style progress ring: a faint full-length frame, milestone dots, a
 * gradient foreground arc sized by progress, a rotating line from the center, and a spray of short
 * random lines at the arc's tip. scannerAngle and flicker are read on every call, so animated
 * values move the scanner and reshuffle the sparks between frames. The spray comes from a Random
 * seeded by flicker, so a given flicker value always produces the same pattern rather than a new
 * one on each repaint.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

internal class HolographicHUDCanvasDrawer(
    private val progress: Float,
    private val hudColor: Color,
    private val scannerAngle: State<Float>,
    private val flicker: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {

        drawScope.apply {
            // The sweep gradient on the progress arc runs once around the canvas center, starting
            // from the positive x axis rather than from startAngle. How bright each part of the
            // arc looks therefore depends on where that part lies on the circle.
            val sweepAngle = totalAngle * progress

            // 1. Draw the Outer Frame (Cyber Grid)
            drawArc(
                color = hudColor.copy(alpha = 0.15f),
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth)
            )

            // Step Markers (Tactical Grid)
            drawMilestoneDots(hudColor)

            // 2. Draw the Progress Aura (Neon Glow)
            drawArc(
                brush = Brush.sweepGradient(
                    listOf(hudColor.copy(alpha = 0.4f), hudColor)
                ),
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // 3. Draw the Rotating Scanner at the Center
            val angle = scannerAngle.value
            // rotate turns the coordinates by scannerAngle degrees clockwise about the center. The
            // unrotated line runs from the center straight up to the top edge, so 0 points up and
            // 90 points right.
            rotate(angle, this.center) {
                drawLine(
                    color = hudColor,
                    start = this.center,
                    end = Offset(this.center.x, 0f),
                    strokeWidth = 4f,
                    cap = StrokeCap.Round
                )
            }

            // 4. Glitch Effect at the Tip
            val currentAngle = startAngle + sweepAngle
            val radians = Math.toRadians(currentAngle.toDouble()).toFloat()
            val arcRadius = size.minDimension / 2f
            val tipOffset = Offset(
                x = center.x + arcRadius * cos(radians),
                y = center.y + arcRadius * sin(radians)
            )

            // Seeding with (flicker × 100).toInt() means flicker values of 0.503 and 0.509 both
            // seed 50 and draw identical sparks; the pattern changes only when that integer
            // changes. The random calls below must keep their order, or a given seed yields a
            // different pattern.
            val random = Random((flicker.value * 100).toInt())
            // nextInt excludes its upper bound, so each frame draws 8 to 11 sparks.
            val glitchCount = random.nextInt(8, 12)
            for (k in 0 until glitchCount) {
                // Each spark's direction is uniform in [0, 2π), and its length is uniform in [0,
                // 0.8 × strokeWidth).
                val gAngle = random.nextFloat() * 2 * Math.PI.toFloat()
                val gDist = random.nextFloat() * (strokeWidth / 1.25f)
                val gEnd = Offset(
                    tipOffset.x + gDist * cos(gAngle),
                    tipOffset.y + gDist * sin(gAngle)
                )

                // Every spark gets its own stroke width of 1.5 to 5.5 px and its own alpha of 0.2
                // to 1.0.
                drawLine(
                    color = hudColor,
                    start = tipOffset,
                    end = gEnd,
                    strokeWidth = random.nextFloat() * 4f + 1.5f,
                    cap = StrokeCap.Round,
                    alpha = random.nextFloat() * 0.8f + 0.2f
                )
            }
        }
    }
}
