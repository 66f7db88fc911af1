/*
 * Draws a progress ring with a solid track, milestone dots and a progress arc, then scatters short
 * spark lines from the arc's tip. The spark pattern depends only on the flicker State read during
 * each call. An animated flicker value makes the sparks change, while an unchanged value redraws
 * the same sparks.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class TrailBlazeDraw(
    private val progress: Float,
    private val backgroundColor: Color,
    private val progressColor: Color,
    private val flicker: State<Float>
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        val sweepAngle = totalAngle * progress
        canvas.drawArc(
            color = backgroundColor,
            startAngle = startAngle,
            sweepAngle = totalAngle,
            useCenter = false,
            style = Stroke(strokeWidth, cap = StrokeCap.Round)
        )
        canvas.drawMilestoneDots(progressColor)
        canvas.drawArc(
            color = progressColor,
            startAngle = startAngle,
            sweepAngle = sweepAngle,
            useCenter = false,
            style = Stroke(strokeWidth, cap = StrokeCap.Round)
        )
        val flickerValue = flicker.value
        val angleInRad = Math.toRadians((startAngle + sweepAngle).toDouble()).toFloat()
        val radius = canvas.size.minDimension / 2
        val center = canvas.center
        val tipOffset = Offset(
            x = center.x + radius * cos(angleInRad),
            y = center.y + radius * sin(angleInRad)
        )
        // Seeded by the flicker value so the sparks change with the animation
        val sparkRandom = Random((flickerValue * 100).toInt())
        // The upper bound of nextInt is exclusive, so each call draws 5, 6 or 7 sparks.
        repeat(sparkRandom.nextInt(5, 8)) {
            val angleOffset = sparkRandom.nextFloat()
            val lengthOffset = sparkRandom.nextFloat() * (strokeWidth / 3)
            // The end point moves along the same angle as the tip, so every spark points radially
            // outward and is at most a third of strokeWidth long.
            val endPoint = Offset(
                x = tipOffset.x + lengthOffset * cos(angleInRad),
                y = tipOffset.y + lengthOffset * sin(angleInRad)
            )
            // Width falls between 1 and 4 pixels and alpha between 0 and 1, both taken from the
            // seeded generator so they repeat with the seed.
            canvas.drawLine(
                color = progressColor,
                start = tipOffset,
                end = endPoint,
                strokeWidth = sparkRandom.nextFloat() * 3f + 1f,
                cap = StrokeCap.Round,
                alpha = sparkRandom.nextFloat()
            )
        }
    }
}
