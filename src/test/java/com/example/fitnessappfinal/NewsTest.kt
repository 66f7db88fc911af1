/*
 * Checks the news flow on home: the unread dot turns on, and opening the news list shows its
 * items. After that the dot clears and the last-seen news id is stored as 3.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 16: the unread dot shows for news newer than the last seen; opening the list clears it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun newsListShowsAndOpeningItClearsTheDot() {
        // ViewModelProvider with the activity as owner returns the same SettingsViewModel instance
        // the screen uses, so its state can be read directly.
        val settings = ViewModelProvider(rule.activity)[SettingsViewModel::class.java]
        // The dot is set asynchronously, so the test polls for it before opening the list.
        rule.waitFor { settings.showNotificationDot.value }
        rule.onNodeWithContentDescription("اخبار").performClick()
        rule.waitForText("به برنامه خوش آمدید")
        rule.onNodeWithText("لیگ ماراتن آغاز شد").assertIsDisplayed()
        assertFalse(settings.showNotificationDot.value)
        assertEquals(3, NotificationPrefsManager.getLastSeenNewsId(TestBackend.app))

    }
}
