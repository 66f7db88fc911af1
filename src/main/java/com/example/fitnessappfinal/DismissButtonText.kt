/*
 * Dismiss-button label colored with the theme's grayColor, using a RowScope receiver for button
 * content.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.fitnessappfinal.ui.theme.grayColor

internal val DismissButtonText: @Composable RowScope.() -> Unit = {
    Text("انصراف", color = grayColor)
}
