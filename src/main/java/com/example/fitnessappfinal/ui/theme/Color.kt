/*
 * Compose colour constants. Each hex literal is ARGB with an FF alpha byte, so every colour is
 * fully opaque, and the last lines reuse the library's white and gray.
 */
package com.example.fitnessappfinal.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650A4)
val PurpleGrey40 = Color(0xFF625B71)
val Pink40 = Color(0xFF7D5260)

val DarkBackground = Color(0xFF1C1C1E)
val YellowPrimary = Color(0xFFFFD60A)
val TextColor = Color.White
val GrayColor = Color.Gray
val GreenPrimary = Color(0xFF4CAF50)
val OrangePrimary = Color(0xFFFF9800)
val RedPrimary = Color(0xFFF44336)
