package com.example.fitnessappfinal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.example.fitnessappfinal.ui.theme.yellowPrimary

/**
 * Provides the primary accent colour derived from the equipped skin.
 * All UI elements across the app should call [ThemeManager.primaryColor] to
 * stay in sync with the active skin without having to manage local state.
 */
object ThemeManager {

    /** The primary accent Color for the currently equipped skin. */
    val primaryColor: Color
        /**
         * collectAsState subscribes to equippedSkinId, so every composable reading this recomposes
         * when the equipped skin changes.
         */
        @Composable get() {
            val skinId by UserDataManager.equippedSkinId.collectAsState()
            return themeColorForSkin(skinId)
        }

    /**
     * Null or unlisted skin IDs fall back to yellowPrimary, so a new skin keeps yellow until it
     * gets a branch here.
     */
    private fun themeColorForSkin(skinId: String?): Color = when (skinId) {
        "galaxy_portal"    -> Color(0xFFE3636D)   // Coral
        "yalda_night"      -> Color(0xFFD32F2F)   // Red
        "frozen_path"      -> Color(0xFFB3E5FC)   // Light Blue
        "fire_ring"        -> Color(0xFFFC4A1A)   // Orange Red
        "ray_of_light"     -> Color(0xFFE448E0)   // Pink
        "trail_blaze"      -> Color(0xFFD01F1F)   // Red
        "midnight_terror"  -> Color(0xFFB71C1C)   // Dark Red
        "enchanted_forest" -> Color(0xFF68AD30)   // Green
        "holographic_hud"  -> Color(0xFF00E5FF)   // Cyan
        "golden_wave"      -> Color(0xFFBD8E3C)   // Bronze
        "cosmic_hero"      -> Color(0xFFF19D09)   // Orange
        else               -> yellowPrimary        // Default Yellow
    }
}
