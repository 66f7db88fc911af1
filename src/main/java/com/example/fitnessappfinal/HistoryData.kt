package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One history card: title, step count (null shows as 0), icon and the tint of its top line.
 */
data class HistoryData(val title: String, val value: Int?, val icon: ImageVector, val color: Color)
