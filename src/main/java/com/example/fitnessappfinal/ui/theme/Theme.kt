/*
 * Wraps the app's content in a MaterialTheme that always uses one fixed dark colour scheme,
 * whatever the system's light or dark setting.
 */
package com.example.fitnessappfinal.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Maps the theme's named colours onto Material roles. The background and surface share one colour,
 * and text on both uses TextColor; onPrimary reuses the background, so text on yellow buttons is
 * drawn in the dark background colour.
 */
private val DarkColorScheme = darkColorScheme(
    primary = YellowPrimary,
    onPrimary = DarkBackground,
    secondary = GreenPrimary,
    tertiary = OrangePrimary,
    error = RedPrimary,
    background = DarkBackground,
    onBackground = TextColor,
    surface = DarkBackground,
    onSurface = TextColor
)

@Composable
fun FitnessAppFinalTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}
