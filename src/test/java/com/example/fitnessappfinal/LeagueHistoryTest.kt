package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 18: league history, reached from the league screen's history entry.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class LeagueHistoryTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsLastPeriodsBoardsNotCurrentOnes() {
        rule.openFromHome("لیگ\u200cها")
        rule.waitForText("سارا احمدی")
        rule.waitUntil(timeoutMillis = 10_000) { rule.onAllNodesWithContentDescription("تاریخچه لیگ").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("تاریخچه لیگ").performClick()

        // Last period's walking board (Ali's 13600 coins), not the current one (Sara's 14500, Ali's 12300).
        rule.waitForText("13600 سکه")
        assertTrue(rule.hasText("لیگ برنزی") && rule.hasText("13200 سکه"))
        assertTrue(!rule.hasText("14500 سکه") && !rule.hasText("12300 سکه") && !rule.hasText("پیوستن به لیگ"))

        rule.onNodeWithText("لیگ ماراتن").performClick()
        rule.waitForText("260000 قدم")
        assertTrue(!rule.hasText("240000 قدم") && !rule.hasText("13600 سکه") && !rule.hasText("رتبه شما"))
    }
}
