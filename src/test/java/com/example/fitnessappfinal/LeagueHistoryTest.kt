package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.fitnessappfinal.stubs.StubServer
import kotlinx.coroutines.runBlocking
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

    private fun openHistory() {
        rule.waitUntil(timeoutMillis = 10_000) { rule.onAllNodesWithContentDescription("تاریخچه لیگ").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("تاریخچه لیگ").performClick()
    }

    // A walking member with these totals and month's steps.
    private fun walker(steps: Long, coins: Int, monthSteps: Long) = runBlocking {
        RetrofitInstance.api.register(RegisterRequest(TestBackend.newMobile(), "رهرو", null)).body()!!.also { u ->
            RetrofitInstance.api.joinWalkingLeague(TestBackend.auth(u), u.id)
            RetrofitInstance.api.saveData(TestBackend.auth(u), u.id, SaveDataRequest(steps, coins, monthSteps, 0.0))
        }
    }

    @Test
    fun showsClosedMonthsBoardsNotCurrentOnes() {
        rule.openFromHome("لیگ\u200cها")
        openHistory()
        // No month has closed yet.
        rule.waitForText("هنوز تاریخچه‌ای برای ماه گذشته ثبت نشده است.")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        // The month closes with two new walkers in the caller's walking league; one saves on after it.
        val me = session.user
        runBlocking { RetrofitInstance.api.joinWalkingLeague(TestBackend.auth(me), me.id) }
        walker(910000, 1200, 0)
        val late = walker(640000, 52000, 310000)
        StubServer.closeMonth()
        runBlocking { RetrofitInstance.api.saveData(TestBackend.auth(late), late.id, SaveDataRequest(990000, 99000, 0, 0.0)) }

        openHistory()
        // Walking: ranked by coins as they stood at the close.
        rule.waitForText("52000 سکه")
        val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(rule.hasText("لیگ برنزی") && top("52000 سکه") < top("1200 سکه"))
        assertTrue(!rule.hasText("99000 سکه") && !rule.hasText("پیوستن به لیگ"))

        // Marathon: by steps, with the caller's own rank.
        rule.onNodeWithText("لیگ ماراتن").performClick()
        rule.waitForText("910000 قدم")
        assertTrue(top("910000 قدم") < top("640000 قدم") && !rule.hasText("990000 قدم") && rule.hasText("رتبه شما"))
    }
}
