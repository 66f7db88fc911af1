/*
 * Drives the league screen through MainActivity for a signed-in session user, opening it from home
 * each time and waiting on visible text, since board data arrive asynchronously. The tests cover
 * the walking board with the caller's rank, switching to another walking league and to the
 * marathon and champions periods, and the booster detour and back. They also cover joining a
 * walking league and sending a report, whose outcome is read from the log.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// Job 17: the league screen's boards, reached from the home screen's league entry.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class LeagueScreenTest {
    /**
     * Order 0 makes the session rule the outer one, so its setup is done before the compose rule
     * at order 1 launches the activity.
     */
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun walkingBoardShowsUsersAndOwnRankAndSwitchesLeague() {
        // The block joins the walking league and saves 500000 coins for the caller; with that
        // total the caller's rank on the board is 1, as the next wait checks.
        rule.openFromHome("لیگ\u200cها") {
            val auth = TestBackend.auth(session.user)
            runBlocking {
                RetrofitInstance.api.joinWalkingLeague(auth, session.user.id)
                RetrofitInstance.api.saveData(auth, session.user.id, SaveDataRequest(0, 500000, 0, 0.0))
            }
        }
        rule.waitForText("رتبه شما: 1")
        listOf("سارا احمدی", "علی رضایی", "مریم کریمی", "نفر 1: ۵۰۰۰ سکه").forEach { assertTrue(it, rule.hasText(it)) }
        assertTrue(!rule.hasText("رضا محمدی") && !rule.hasText("پیوستن به لیگ"))

        // Another walking league: its own members; a member of league 1 is offered no join there.
        rule.onNodeWithText("لیگ نقره‌ای").performClick()
        rule.waitForText("رضا محمدی")
        // The caller belongs to league 1 only, so this board shows no rank line for them.
        assertTrue(!rule.hasText("سارا احمدی") && !rule.hasText("رتبه شما"))
        assertTrue(!rule.hasText("پیوستن به لیگ"))
    }

    @Test
    fun switchesPeriods() {
        rule.openFromHome("لیگ\u200cها")
        rule.waitForText("نفر 1: ۵۰۰۰ سکه")
        rule.onNodeWithText("لیگ ماراتن").performClick()
        rule.waitForText("نفر 1: ۱۰۰ هزار تومان")
        // Everyone is in the marathon league: the user's rank shows in steps, with the booster entry.
        assertTrue(rule.hasText("رتبه شما") && rule.hasText("0 قدم") && rule.hasText("افزایش سرعت"))
        assertTrue(!rule.hasText("نفر 1: ۵۰۰۰ سکه") && !rule.hasText("پیوستن به لیگ"))

        // The booster entry leads through its warning to the booster shop; back again, marathon stays.
        rule.onNodeWithText("افزایش سرعت").performClick()
        rule.onNodeWithText("تایید و ادامه").performClick()
        rule.waitForText("بوستر دو برابر")
        // System back from the booster shop must return to the league screen with the marathon
        // period still selected, which the wait for its prize line confirms.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("نفر 1: ۱۰۰ هزار تومان")

        rule.onNodeWithText("لیگ ابرقهرمانان").performClick()
        rule.waitForText("کسی که در یک ماه ۳۰۰ هزار قدم بردارد ابرقهرمان می‌شود.")
        assertTrue(rule.hasText("🏆 5") && rule.hasText("300000") && !rule.hasText("افزایش سرعت"))
    }

    @Test
    fun joinsWalkingLeague() {
        rule.openFromHome("لیگ\u200cها")
        // The session user has joined no walking league here, so the join button shows and the
        // rank line does not; after joining, the two swap.
        rule.waitForText("پیوستن به لیگ")
        assertTrue(!rule.hasText("رتبه شما"))
        rule.onNodeWithText("پیوستن به لیگ").performClick()
        rule.waitForText("رتبه شما")
        assertTrue(!rule.hasText("پیوستن به لیگ"))
    }

    @Test
    fun reportingUserReachesServer() {
        rule.openFromHome("لیگ\u200cها")
        rule.waitForText("سارا احمدی")
        rule.onAllNodesWithContentDescription("گزارش کاربر").onFirst().performClick()
        rule.waitForText("گزارش سارا احمدی")
        rule.onNodeWithText("تقلب در ثبت قدم‌ها").performClick()
        rule.onNodeWithText("ارسال گزارش").performClick()
        // The app only logs the server's answer: success means the stand-in took the report.
        rule.waitUntil(timeoutMillis = 10_000) {
            // Idling inside the poll lets the report call's reply be handled on the main looper
            // before the log is read.
            rule.waitForIdle()
            ShadowLog.getLogsForTag("ReportUser").any { it.msg == "Report submitted successfully." }
        }
        // The send button is gone, so the report dialog is no longer shown.
        assertTrue(!rule.hasText("ارسال گزارش"))
    }
}
