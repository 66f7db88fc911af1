/*
 * Draws a progress ring as a fuse: a green track whose vertical gradient shifts top to bottom
 * rather than along the arc, white milestone dots, a narrower red arc for the burned portion, and
 * particles clustered at the arc's tip. Particle positions are offsets from the tip. The same
 * list, mutated by animateYaldaNightParticles, therefore follows the tip as progress changes.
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

class YaldaFlameDraw(
    private val progress: Float,
    private val lightGreenColor: Color, // Light green
    private val darkGreenColor: Color,  // Dark green
    private val redColor: Color,        // Flame color
    private val particles: List<FlameParticle>
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        // The sweep is the progress fraction of totalAngle, and the flame is placed exactly where
        // it ends.
        val sweepAngle = totalAngle * progress

        // Step 1: Draw the background path with a green gradient
        canvas.drawArc(
            brush = Brush.verticalGradient(
                colors = listOf(lightGreenColor, darkGreenColor)
            ),
            startAngle = startAngle,
            sweepAngle = totalAngle,
            useCenter = false,
            style = Stroke(strokeWidth, cap = StrokeCap.Butt)
        )

        // Milestone dots
        canvas.drawMilestoneDots(Color.White)

        // Step 2: Draw the main burning fuse
        canvas.drawArc(
            color = redColor,
            startAngle = startAngle,
            sweepAngle = sweepAngle,
            useCenter = false,
            style = Stroke(strokeWidth - 15f, cap = StrokeCap.Butt)
        )

        // Step 3: Calculate the exact position of the flame
        val angleInRad = Math.toRadians((startAngle + sweepAngle).toDouble()).toFloat()
        // Half the smaller side puts the tip on the center line of a circular track; the red fuse
        // is strokeWidth minus 15 wide, so green track stays visible on both sides of it.
        val radius = canvas.size.minDimension / 2
        val center = canvas.center
        val tipOffset = Offset(
            x = center.x + radius * cos(angleInRad),
            y = center.y + radius * sin(angleInRad)
        )

        // Step 4: Draw all the flame particles
        particles.forEach { p ->
            canvas.drawCircle(
                color = p.color,
                radius = p.radius,
                center = tipOffset + Offset(p.xOffset, p.yOffset),
                alpha = p.alpha
            )
        }
    }
}
