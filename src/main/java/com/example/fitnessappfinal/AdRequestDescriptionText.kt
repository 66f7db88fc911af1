/*
 * Shows the right-aligned label above the description field: one fixed label for the FEATURED ad
 * type and another for every other type.
 */
package com.example.fitnessappfinal

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.style.TextAlign

@Composable
fun AdRequestDescriptionText(state: AdRequestUiState){
        Text(
            text = if (state.selectedType == AdRequestType.FEATURED) "زمینه فعالیت" else "توضیح مختصر محصول",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Right
        )
    }
