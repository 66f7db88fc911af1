/*
 * Draws a forest-styled progress track. A dark-green arc over the full totalAngle is dashed with
 * 25 px dashes, 20 px gaps and a phase of 10. Milestone dots in the light green come next, then a
 * solid, rounded light-green arc over progress * totalAngle. A fixed-size pin image is placed
 * where that arc ends. Every value is computed on each invoke from the constructor values and the
 * DrawScope size, so the object can be handed directly to a canvas as its draw lambda.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.cos
import kotlin.math.sin

class EnchantedForestCanvasDrawer(
    private val progress: Float,
    private val darkForestGreen: Color,
    private val lightLeafGreen: Color,
    private val pinIcon: ImageBitmap
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Sweep in degrees for the filled part; for example, a progress of 0.25 covers a
            // quarter of totalAngle.
            val sweep = totalAngle * progress
            // Tło (roślinna linia przerywana)
            drawArc(
                color = darkForestGreen,
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(
                    strokeWidth,
                    pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(
                        floatArrayOf(
                            25f,
                            20f
                        ), 10f
                    )
                )
            )

            // Drawn before the progress arc, so dots that have already been reached are covered by
            // it.
            drawMilestoneDots(lightLeafGreen)

            // Filar postępu
            drawArc(
                color = lightLeafGreen,
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            // Pinezka
            val angleRad = Math.toRadians((startAngle + sweep).toDouble()).toFloat()
            // Half the smaller side is the radius, which matches the arc's stroke line on a square
            // canvas.
            val radius = size.minDimension / 2
            // Point on the circle at the end angle of the progress arc, where the pin is anchored.
            val center = Offset(
                this.center.x + cos(angleRad) * radius,
                this.center.y + radius * sin(angleRad)
            )
            // The pin is always 60x60 px, so moving the point 30 px up and left centres the image
            // on the arc's end.
            val pinTopLeft = center - Offset(30f, 30f)
            drawImage(
                pinIcon,
                dstOffset = IntOffset(pinTopLeft.x.toInt(), pinTopLeft.y.toInt()),
                dstSize = IntSize(60, 60)
            )
        }
    }
}
