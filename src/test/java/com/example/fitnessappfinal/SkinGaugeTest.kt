package com.example.fitnessappfinal

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 7: the home gauge is drawn by each equipped skin, with the step count on top of it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SkinGaugeTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun everySkinDrawsTheGauge() {
        val ids = listOf("fire_ring", "holographic_hud", "galaxy_portal", "enchanted_forest", "yalda_night", "frozen_path",
            "midnight_terror", "cosmic_hero", "trail_blaze", "ray_of_light", "golden_wave", "default")
        // The sync at start saves the server's user; equip only after it, so it does not undo the choice.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("همگام\u200cسازی با موفقیت انجام شد").fetchSemanticsNodes().isNotEmpty() }
        val drawn = mutableSetOf<String>()
        for (id in ids) {
            UserDataManager.updateEquippedSkin(id)
            rule.waitForIdle()
            rule.onNodeWithText("سکه امروز", substring = true).assertIsDisplayed()
            // Drawing the window runs the skin's Canvas drawer.
            drawn += TestBackend.screenshot(rule, "skin_$id").readBytes().contentHashCode().toString()
        }
        assertEquals("each skin draws its own gauge", ids.size, drawn.size)
    }
}
