/*
 * Button label in fixed black, not taken from the theme; the RowScope receiver fits Material3
 * Button content.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ConfirmButtonText: @Composable RowScope.() -> Unit = {
    Text("تایید و ادامه", color = Color.Black)
}
