/*
 * Draws the inner content of the ad-request submit button from the AdRequestUiState given at
 * construction: a small black spinner while a request is loading, otherwise the black send label.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * یک کلاس جداگانه برای محتوای دکمه (متن یا آیکون).
 */
class AdRequestButtonContent(
    private val state: AdRequestUiState
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The flag is read from the captured state, so the instance must be rebuilt with the new
        // state for the spinner to appear or disappear.
        if (state.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.Black,
                strokeWidth = 2.dp
            )
        } else {
            Text("ارسال برای بررسی", color = Color.Black)
        }
    }
}
