/*
 * Draw callback for the tour overlay; it builds fresh paths on every call from the canvas size and
 * the target's rectangle.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Dims the whole canvas except a rounded-rect cutout around [targetRect].
 */
class TourOverlayCutout(
    private val targetRect: Rect,
    private val cornerRadiusPx: Float
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val bgPath = Path().apply { addRect(Rect(0f, 0f, drawScope.size.width, drawScope.size.height)) }
        val cutoutPath = Path().apply {
            addRoundRect(RoundRect(targetRect, cornerRadiusPx, cornerRadiusPx))
        }
        // Difference subtracts the rounded cutout from the full-canvas rectangle, leaving a hole
        // so the target is not dimmed; a target lying wholly outside the canvas leaves everything
        // dimmed.
        val finalPath = Path.combine(PathOperation.Difference, bgPath, cutoutPath)
        drawScope.drawPath(finalPath, Color.Black.copy(alpha = 0.85f))
    }
}
