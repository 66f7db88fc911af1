package com.example.fitnessappfinal

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Positions the tooltip either below the target (when the target is in the upper half of the
 * screen) or above it (lower half), centered horizontally, clamped to the padded screen bounds.
 */
class TooltipAlignment(
    private val targetRect: Rect,
    private val paddingPx: Float
) : Alignment {
    override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
        val tooltipHeight = size.height
        val y = when {
            // With space height 2000, a target centred at y=400 is below, so 400 < 1000. With
            // bottom 500 and padding 16, y is 516.
            targetRect.center.y < (space.height / 2) ->
                (targetRect.bottom + paddingPx).toInt()
            else -> (targetRect.top - tooltipHeight - paddingPx).toInt()
        }
        // x ignores the target and layout direction. A tooltip taller than the padded space keeps
        // to the top padding.
        return IntOffset(
            x = (space.width - size.width) / 2,
            y = y.coerceAtMost(space.height - size.height - paddingPx.toInt()).coerceAtLeast(paddingPx.toInt())
        )
    }
}
