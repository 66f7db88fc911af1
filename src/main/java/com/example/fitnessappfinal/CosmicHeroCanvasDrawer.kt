/*
 * Draws a circular progress track onto a Compose DrawScope. A full gray arc forms the background,
 * then milestone dots, then a colored arc covering progress times totalAngle, then a bat image
 * centred on the end of that arc. The class is itself a (DrawScope) -> Unit, so an instance can be
 * passed straight to a canvas as its draw lambda. batScale is read on every call, so the image
 * size follows its current value.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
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

class CosmicHeroCanvasDrawer(
    private val progress: Float,
    private val metalGray: Color,
    private val progressColor: Color,
    private val batIcon: ImageBitmap,
    private val batScale: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // progress scales totalAngle directly, so a progress of 0.5 sweeps half the track.
            val sweep = totalAngle * progress
            drawArc(
                color = metalGray,
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            // The dots are drawn between the two arcs, so the progress arc paints over the dots it
            // has already passed.
            drawMilestoneDots(progressColor)

            drawArc(
                color = progressColor,
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                style = Stroke(strokeWidth, cap = StrokeCap.Round)
            )

            // drawArc angles are in degrees, clockwise from the 3 o'clock position. In screen
            // coordinates, where y grows downward, cos and sin of the same angle give that point.
            val angleRad = Math.toRadians((startAngle + sweep).toDouble()).toFloat()
            // Uses half the smaller side as the radius, which lies on the arc's stroke line when
            // the canvas is square.
            val radius = size.minDimension / 2
            val center = Offset(
                this.center.x + cos(angleRad) * radius,
                this.center.y + radius * sin(angleRad)
            )
            val scale = batScale.value
            // The icon is 60 * scale pixels square and is shifted up and left by half that, so it
            // is centred on the point. For example, scale 1.5 gives a 90 px image whose top-left
            // corner is 45 px up and left.
            val batTopLeft =
                center - Offset((30 * scale).toInt().toFloat(), (30 * scale).toInt().toFloat())
            drawImage(
                batIcon,
                dstOffset = IntOffset(batTopLeft.x.toInt(), batTopLeft.y.toInt()),
                dstSize = IntSize((60 * scale).toInt(), (60 * scale).toInt())
            )
        }
    }
}
