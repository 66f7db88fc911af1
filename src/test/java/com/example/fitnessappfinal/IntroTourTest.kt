package com.example.fitnessappfinal

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

// Job 12: a new user's tour starts on home, steps to its end and is marked seen here and on the server.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IntroTourTest {
    @get:Rule(order = 0) val session = SessionRule(intro = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun tourStepsToItsEndAndIsMarkedSeen() {
        val settings = ViewModelProvider(rule.activity)[SettingsViewModel::class.java]
        rule.waitForDesc("اخبار")
        rule.waitFor { settings.appSettings != null }
        // The tour starts 800 ms after home shows; the looper's clock moves only when told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.waitForText("نمودار پیمایش گام شمار")
        repeat(8) {
            rule.onNodeWithText("بعدی").performClick()
            rule.waitForIdle()
        }
        rule.onNodeWithText("کارت تحلیل وضعیت بدنی").assertIsDisplayed()
        rule.onNodeWithText("پایان").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("کارت تحلیل وضعیت بدنی").fetchSemanticsNodes().isEmpty() }
        assertTrue(UserDataManager.hasSeenIntro.value)
        val user = session.user
        rule.waitFor {
            runBlocking { RetrofitInstance.api.getUserData(TestBackend.auth(user), user.id) }.body()!!.hasSeenIntro
        }

        // Back on home after another tab, the finished tour does not start again.
        rule.onNodeWithContentDescription("کاوش").performClick()
        rule.waitForText("تاریخچه گام\u200cها")
        rule.onNodeWithContentDescription("خانه").performClick()
        rule.waitForDesc("اخبار")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.onNodeWithText("رد کردن").assertDoesNotExist()
    }
}
