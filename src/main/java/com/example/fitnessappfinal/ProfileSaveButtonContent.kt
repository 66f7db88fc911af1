/*
 * Fills a save button's row with content chosen by the view model's loading flag. A small black
 * spinner shows while loading, and a bold black label shows otherwise.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * As a RowScope extension, it can only be called inside a Row-based content slot such as a
 * Button's.
 */
@Composable
fun RowScope.ProfileSaveButtonContent(viewModel: ProfileViewModel) {
    if (viewModel.isLoading) {
        // The fixed 24dp size keeps the spinner from growing to fill the row.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.Black, strokeWidth = 2.dp)
    } else {
        Text("ذخیره تغییرات", color = Color.Black, fontWeight = FontWeight.Bold)
    }
}
