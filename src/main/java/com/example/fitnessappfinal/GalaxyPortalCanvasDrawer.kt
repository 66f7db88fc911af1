/*
 * Paints one frame of an arc-shaped progress ring: a full-length background arc, milestone dots, a
 * foreground arc whose length scales with progress, and a glowing head at the arc's leading end.
 * The class is itself a (DrawScope) -> Unit, so an instance can be passed anywhere a draw lambda
 * is accepted. Each call repaints from the constructor values plus the current glowPulse value.
 * Shapes are painted in call order, so each later shape sits on top of the earlier ones.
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

internal class GalaxyPortalCanvasDrawer(
    private val progress: Float,
    private val galaxyBackgroundColor: Color,
    private val progressColor: Color,
    private val glowPulse: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {

        drawScope.apply {
            // progress is used as given: 0.5 covers half of totalAngle, 0 gives an empty arc with
            // the head at startAngle, and values above 1 are not clamped.
            val sweepAngle = totalAngle * progress

            // 1. Background Ring (Space-time grid effect)
            drawArc(
                color = galaxyBackgroundColor,
                startAngle = startAngle,
                sweepAngle = totalAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // Milestone Markers (Nebula Charts)
            drawMilestoneDots(Color(0xFFBD5E73))

            // 2. Progress Track (Nebula Plasma Path)
            drawArc(
                color = progressColor,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // 3. Quasar Head
            val currentAngle = startAngle + sweepAngle
            // Angles are in degrees, measured clockwise from the positive x axis with y pointing
            // down, so cos and sin place the head on the arc; for example, 90° puts it straight
            // below the center.
            val radians = Math.toRadians(currentAngle.toDouble()).toFloat()
            // The head rides a circle whose radius is half the canvas's smaller side, centered on
            // the canvas.
            val arcRadius = size.minDimension / 2f
            val headOffset = Offset(
                x = center.x + arcRadius * cos(radians),
                y = center.y + arcRadius * sin(radians)
            )

            // Radiant Core
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color.White.copy(alpha = 0.8f), progressColor.copy(alpha = 0.2f), Color.Transparent),
                    center = headOffset,
                    radius = strokeWidth / 2f * glowPulse.value * 2.5f
                ),
                center = headOffset,
                radius = strokeWidth / 2f * glowPulse.value * 2.5f
            )
            
            // The white core keeps a fixed radius of strokeWidth/4 and is drawn last, above the
            // glow. The glow's gradient and its circle share the radius strokeWidth × 1.25 ×
            // glowPulse, so the glow fades to transparent exactly at its edge; a pulse of 1.0
            // gives 1.25 stroke widths.
            drawCircle(color = Color.White, center = headOffset, radius = strokeWidth / 4f)
        }
    }
}
