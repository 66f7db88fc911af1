/*
 * Shows the right-aligned label above the title field: one fixed label when the ad type is
 * FEATURED, another for all other types.
 */
package com.example.fitnessappfinal

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.style.TextAlign

@Composable
fun AdRequestTitleText(state: AdRequestUiState) {
        Text(
            text = if (state.selectedType == AdRequestType.FEATURED) "عنوان برند" else "عنوان محصول",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Right
        )
    }
