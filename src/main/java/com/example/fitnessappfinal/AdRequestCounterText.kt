/*
 * Shows a right-aligned length counter for the subtitle against a limit of 51, only when the ad
 * type is STANDARD.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.example.fitnessappfinal.ui.theme.GrayColor

@Composable
fun AdRequestCounterText(state: AdRequestUiState){
        // Character counter for standard ads
        if (state.selectedType == AdRequestType.STANDARD) {
            Text(
                text = "${state.subtitle.length} / 51",
                modifier = Modifier.fillMaxWidth(),
                color = if (state.subtitle.length > 51) MaterialTheme.colorScheme.error
                else GrayColor,
                textAlign = TextAlign.End
            )
        }


}
