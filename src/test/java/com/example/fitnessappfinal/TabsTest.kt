package com.example.fitnessappfinal

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 11: the bottom bar switches between the four tabs, and switching does not pile up the back stack.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TabsTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun tab(title: String) {
        rule.waitForIdle()
        rule.onNodeWithContentDescription(title).performClick()
    }

    @Test
    fun bottomBarSwitchesTabs() {
        rule.waitForDesc("کاوش")
        tab("کاوش")
        rule.waitForText("تاریخچه گام\u200cها")
        tab("خانه")
        rule.waitForDesc("اخبار")
        tab("فروشگاه")
        rule.waitForText("حلقه آتش")
        tab("پروفایل")
        rule.waitForText("پروفایل کاربری")
        // Back from a tab goes home, not to the tab before it.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForDesc("اخبار")
    }
}
