/*
 * Adds wait helpers on ComposeTestRule that the other UI tests call, each polling for up to ten
 * seconds. The tests here drive sign-in by SMS code from a signed-out start. requestCode types the
 * mobile into the first editable field and waits for the confirm button, which marks the code
 * screen; enterCode types a code and taps confirm. The code comes from StubServer.lastCodeFor.
 * Whether anyone signed in is read from the stored user_id, where -1 means nobody.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.fitnessappfinal.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

// Shared by the shell's tests: wait for a text or an icon description to show, or for a condition.
internal fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/**
 * This is the same wait, but on content descriptions; after sign-in the tests wait for one tab's
 * description to know the home screen is up.
 */
internal fun ComposeTestRule.waitForDesc(desc: String) =
    waitUntil(10_000) { onAllNodesWithContentDescription(desc).fetchSemanticsNodes().isNotEmpty() }

// For conditions outside the UI: the main looper runs only when the test idles it.
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

// Jobs 6–8: sign in by SMS code, for a known number and for a new one (registration).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInTest {
    /**
     * signedIn = false makes the activity open on the login screen.
     */
    @get:Rule(order = 0) val session = SessionRule(signedIn = false)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val prefs = TestBackend.prefs

    private fun requestCode(mobile: String) {
        // Index 0 relies on the mobile field being the first editable node on the screen.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(mobile)
        rule.onNodeWithText("دریافت کد تایید").performClick()
        rule.waitForText("تایید و ادامه")
    }

    private fun enterCode(code: String) {
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(code)
        rule.onNodeWithText("تایید و ادامه").performClick()
    }

    @Test
    fun knownNumberSignsInThroughToHome() {
        val mobile = TestBackend.newMobile()
        val user = runBlocking { RetrofitInstance.api.register(RegisterRequest(mobile, "کاربر قدیمی", null)) }.body()!!
        TestBackend.grantAll()
        requestCode(mobile)
        // The !! fails when the stub holds no code for this number.
        enterCode(StubServer.lastCodeFor(mobile)!!)
        rule.waitForDesc("اخبار")
        assertEquals(user.id, prefs.getLong("user_id", -1))
        // MainApp's sync after login runs once home shows.
        rule.waitFor { prefs.getBoolean("is_synced_after_login", false) }
        // Sign-in is off the back stack: back from home leaves the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // isFinishing after a single back press shows that no sign-in screen was left beneath
        // home.
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun newNumberRegistersAfterConsentAndName() {
        TestBackend.grantAll()
        val mobile = TestBackend.newMobile()
        requestCode(mobile)
        enterCode(StubServer.lastCodeFor(mobile)!!)
        // A new number is not signed in by the code: it goes on to registration.
        rule.waitForText("ثبت‌نام و ورود")
        // The stored id is still -1, so the code alone created no account.
        assertEquals(-1L, prefs.getLong("user_id", -1))

        rule.onNodeWithText("ثبت‌نام و ورود").performClick()
        // The first tap brings up the privacy dialog instead of registering. After OK, the second
        // tap gets as far as the empty-name check.
        rule.waitForText("حریم خصوصی و قوانین")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("ثبت‌نام و ورود").performClick()
        // Idling lets the toast post before it is read.
        rule.waitForIdle()
        assertEquals("لطفاً نام و نام خانوادگی را وارد کنید.", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("ثبت‌نام و ورود").assertIsDisplayed()

        rule.onAllNodes(hasSetTextAction())[0].performTextInput("نیلوفر")
        rule.onNodeWithText("ثبت‌نام و ورود").performClick()
        rule.waitForDesc("اخبار")
        assertNotEquals(-1L, prefs.getLong("user_id", -1))
        assertEquals("نیلوفر", UserDataManager.user.value?.fullName)
    }

    @Test
    fun marathonLinkWhileSignedOutStaysOnLogin() {
        // The test waits until the app clears the flag, which shows the link was consumed, then
        // checks that login is still on screen.
        AppEvents.navigateToMarathonLeague.value = true
        rule.waitFor { !AppEvents.navigateToMarathonLeague.value }
        rule.onNodeWithText("دریافت کد تایید").assertIsDisplayed()
    }

    @Test
    fun wrongCodeShowsTheErrorAndStays() {
        val mobile = TestBackend.newMobile()
        requestCode(mobile)
        // This is not the code sent for this number, so sign-in has to fail.
        enterCode("00000")
        rule.waitFor { ShadowToast.getTextOfLatestToast() == "کد وارد شده صحیح نیست." }
        rule.onNodeWithText("تایید و ادامه").assertIsDisplayed()
        assertEquals(-1L, prefs.getLong("user_id", -1))
    }
}
