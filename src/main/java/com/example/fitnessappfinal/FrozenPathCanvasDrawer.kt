/*
 * Draws an ice-styled progress track. A dark-blue arc with a repeating dash pattern covers the
 * whole totalAngle, with snowflake dots over it. A rounded light-blue arc shows the progress
 * sweep, and snow particles gather around the point where that arc ends. Particle state comes from
 * the shared list that animateFrozenPathParticles mutates, and this drawer reads it on each
 * invoke.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

class FrozenPathCanvasDrawer(
    private val progress: Float,
    private val darkIceBlue: Color,
    private val iceBlue: Color,
    private val particles: List<FlameParticle>
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val sweep = totalAngle * progress

            // The interval array alternates on and off lengths: a 5 px dash, a 15 px gap, a 25 px
            // dash and a 15 px gap, repeating with zero phase.
            drawArc(
                color = darkIceBlue,
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(
                    strokeWidth,
                    pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(
                        floatArrayOf(
                            5f,
                            15f,
                            25f,
                            15f
                        ), 0f
                    )
                )
            )

            // Snowflake markers take the place of milestone dots and are drawn under the progress
            // arc, so it covers the ones it has passed.
            drawSnowflakeDots()

            drawArc(
                color = iceBlue,
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            // Computes the end point of the progress arc, matching the other drawers.
            val angleRad = Math.toRadians((startAngle + sweep).toDouble()).toFloat()
            val radius = size.minDimension / 2
            val end = Offset(
                center.x + cos(angleRad) * radius,
                center.y + radius * sin(angleRad)
            )

            // Each particle is placed relative to the arc's end, so the snow follows the progress.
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
