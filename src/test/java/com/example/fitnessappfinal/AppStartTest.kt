package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 1: the app starts on the login screen when nobody is signed in. Also the README's start
// command: it leaves a screenshot of the first screen in target/screenshots/start.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @get:Rule(order = 0) val session = SessionRule(signedIn = false)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnLoginScreen() {
        rule.onNodeWithText("ورود به نمونه‌اپ").assertIsDisplayed()
        rule.onNodeWithText("دریافت کد تایید").assertIsDisplayed()
        assertTrue(TestBackend.screenshot(rule, "start").length() > 0)
    }
}
