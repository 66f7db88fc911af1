/*
 * Draws a fire-styled progress ring. It paints a semi-transparent dark-orange background arc and
 * milestone dots. It then fills a progress arc with a sweep gradient of fireColors around the
 * canvas centre. Finally it draws a cloud of flame particles around the end point of that arc. The
 * particles are only read here; animateFireRingParticles mutates the same objects, so each redraw
 * shows their current state.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

class FireRingCanvasDrawer(
    private val progress: Float,
    private val fireColors: List<Color>,
    private val particles: List<FlameParticle>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val sweep = totalAngle * progress
            drawArc(
                color = Color(0xFFBF360C).copy(alpha = 0.7f),
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            drawMilestoneDots(Color(0xFFFC4A1A))

            // The sweep gradient spans the full circle from the 3 o'clock direction, so the color
            // at each point depends on its absolute angle, not on progress.
            drawArc(
                brush = Brush.sweepGradient(fireColors, center),
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            // Degrees are converted to radians for cos and sin; the resulting end point moves with
            // progress.
            val angleRad = Math.toRadians((startAngle + sweep).toDouble()).toFloat()
            val radius = size.minDimension / 2
            val end = Offset(
                center.x + cos(angleRad) * radius,
                center.y + radius * sin(angleRad)
            )

            // Particle offsets are relative to the arc's end point, so the flames follow the
            // progress. Alpha is applied separately from each color.
            particles.forEach { p ->
                drawCircle(
                    color = p.color,
                    radius = p.radius,
                    center = end + Offset(p.xOffset, p.yOffset),
                    alpha = p.alpha
                )
            }
        }
    }
}
