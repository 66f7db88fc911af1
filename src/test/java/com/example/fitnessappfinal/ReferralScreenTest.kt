/*
 * Runs MainActivity under Robolectric for a signed-in session user and checks the referral screen
 * in two cases: with one referred friend and with none. In the first case, the friend is
 * registered through the real API with the user's referral code inside the block handed to
 * openFromHome. The test then waits for the one-person header before it checks the code, the
 * invite link, the friend's name and the 500-coin reward.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 19: the referral screen, reached from the home screen's referral entry.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class ReferralScreenTest {
    /**
     * Order 0 makes the session rule run before the activity rule, so the user exists when
     * MainActivity starts.
     */
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsCodeAndReferredUsersAndKeepsCoinsInStep() {
        // The !! fails the test at once if the session user has no referral code.
        val code = session.user.referralCode!!
        rule.openFromHome("دعوت از دوستان") {
            runBlocking { RetrofitInstance.api.register(RegisterRequest(TestBackend.newMobile(), "دوست دعوت\u200cشده", code)) }
        }
        rule.waitForText("دوستان دعوت شده (1 نفر)")
        listOf(code, "https://example.com/invite?code=$code", "دوست دعوت\u200cشده", "مجموع پاداش دریافتی: 500 سکه")
            .forEach { assertTrue(it, rule.hasText(it)) }
        // The empty-state message must be gone once one friend is listed.
        assertTrue(!rule.hasText("هنوز کسی با کد شما ثبت‌نام نکرده است."))

        // Leaving the screen takes the server's coin total (the referral reward) into the app.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(timeoutMillis = 10_000) { UserDataManager.totalCoins.value == 500 }
    }

    @Test
    fun showsEmptyStateWithoutReferredUsers() {
        rule.openFromHome("دعوت از دوستان")
        rule.waitForText("هنوز کسی با کد شما ثبت‌نام نکرده است.")
        assertTrue(rule.hasText(session.user.referralCode!!) && !rule.hasText("دوستان دعوت شده"))
    }
}
