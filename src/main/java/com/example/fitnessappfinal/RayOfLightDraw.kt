/*
 * Draws a progress ring as a Compose draw callback: a soft radial halo, a faded full track,
 * milestone dots, a gradient arc covering the progress fraction of totalAngle, and a glowing point
 * at the arc's tip. The tip position comes from startAngle plus the swept angle. It serves as the
 * pivot for a rotating two-lobed glow and as the center of a white core. The rotation State is
 * read on each invocation, so every call draws with its value at that moment.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

class RayOfLightDraw(
    private val progress: Float,
    private val backgroundColor: Color,
    private val primarySkinColor: Color,
    private val lightColor: Color,
    private val rotation: State<Float>
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        // Progress scales totalAngle linearly, so at 0.5 the lit arc covers half of totalAngle
        // starting from startAngle.
        val currentProgressAngle = totalAngle * progress

        // 1. Dark radial background ring
        canvas.drawArc(
            brush = Brush.radialGradient(
                colors = listOf(backgroundColor, Color.Transparent),
                center = canvas.center,
                radius = canvas.size.minDimension / 2
            ),
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            style = Stroke(width = strokeWidth + 20f)
        )

        // 2. Faded full track
        canvas.drawArc(
            color = primarySkinColor.copy(alpha = 0.3f),
            startAngle = startAngle,
            sweepAngle = totalAngle,
            useCenter = false,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )

        // 3. Milestone dots
        canvas.drawMilestoneDots(lightColor)

        // 4. Light progress path
        canvas.drawArc(
            brush = Brush.sweepGradient(
                colors = listOf(primarySkinColor, lightColor),
                center = canvas.center
            ),
            startAngle = startAngle,
            sweepAngle = currentProgressAngle,
            useCenter = false,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )

        // 5. Position of the light point at the progress tip
        val angleInRad = Math.toRadians((startAngle + currentProgressAngle).toDouble()).toFloat()
        // On a square canvas this radius matches the arc drawn over the whole canvas, so the point
        // sits on the stroke's center line; for example at a tip angle of 90 degrees cos is 0 and
        // sin is 1, placing it straight below the center.
        val radius = canvas.size.minDimension / 2
        val center = canvas.center
        val pointOffset = Offset(
            x = center.x + radius * cos(angleInRad),
            y = center.y + radius * sin(angleInRad)
        )

        val rotValue = rotation.value

        // 6. Rotating glow around the light point
        val drawContext = canvas.drawContext
        val canvasSize = drawContext.size
        // Save and restore bracket the rotation so it applies only to the glow circle; without
        // restore the core would be rotated too, and the size captured before is reassigned
        // afterwards.
        drawContext.canvas.save()
        drawContext.transform.rotate(rotValue, pointOffset)

        // Alternating light and transparent stops give two bright lobes around the point, which
        // spin as rotation changes; BlendMode.Plus adds them onto the arc beneath, brightening it
        // rather than covering it.
        val glowBrush = Brush.sweepGradient(
            colors = listOf(
                lightColor,
                Color.Transparent,
                lightColor,
                Color.Transparent
            ),
            center = pointOffset
        )
        canvas.drawCircle(
            brush = glowBrush,
            radius = strokeWidth * 0.75f,
            center = pointOffset,
            blendMode = BlendMode.Plus
        )
        drawContext.canvas.restore()
        drawContext.size = canvasSize

        // 7. Light core
        canvas.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color.White,
                    primarySkinColor.copy(alpha = 0.3f),
                    Color.Transparent
                ),
                center = pointOffset,
                radius = strokeWidth / 1.5f
            ),
            radius = strokeWidth / 1.5f,
            center = pointOffset
        )
    }
}
