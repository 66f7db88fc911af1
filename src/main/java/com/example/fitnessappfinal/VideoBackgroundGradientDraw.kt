/*
 * Darkens a video frame with a translucent overlay, then fades its top and bottom edges into
 * DarkBackground.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.example.fitnessappfinal.ui.theme.DarkBackground

object VideoBackgroundGradientDraw : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val darkOverlayColor = Color(0xFF191B1B).copy(alpha = 0.6f)
        canvas.drawRect(
            color = darkOverlayColor
        )
        // These stops leave the middle 40 percent, from 0.3 to 0.7 of the height, clear and blend
        // to DarkBackground at both edges.
        val colors = arrayOf(
            0.0f to DarkBackground,
            0.3f to Color.Transparent,
            0.7f to Color.Transparent,
            1.0f to DarkBackground
        )
        canvas.drawRect(
            brush = Brush.verticalGradient(
                colorStops = *colors
            )
        )
    }
}
