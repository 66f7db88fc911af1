/*
 * Launches the app while StubServer demands version 2, waits for the update dialog, presses its
 * update button, and checks that a view intent for the store link was started. The dialog must
 * stay on screen afterwards. The empty compose rule lets the minimum version be set before
 * MainActivity starts, which a rule that launches the activity itself would not allow. The finally
 * block puts the minimum back to 0, so later tests in the same process are not blocked.
 */
package com.example.fitnessappfinal

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.fitnessappfinal.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 1: while the server asks for a newer version than the installed one (1), a dialog that
// cannot be dismissed blocks the app and leads to the store.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ForcedUpdateTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test
    fun updateDialogBlocksAnOlderVersion() {
        StubServer.setMinimumVersion(2)
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                rule.waitUntil(10_000) { rule.onAllNodesWithText("به‌روزرسانی ضروری").fetchSemanticsNodes().isNotEmpty() }
                rule.onNodeWithText("نسخه جدید برنامه منتشر شد.").assertExists()
                rule.onNodeWithText("به‌روزرسانی").performClick()
                val store = shadowOf(TestBackend.app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, store.action)
                assertEquals("https://example.com/app", store.dataString)
                // The dialog is still there after the click: pressing update opens the store but
                // does not dismiss it.
                rule.onNodeWithText("به‌روزرسانی ضروری").assertExists()
            }
        } finally {
            StubServer.setMinimumVersion(0)
        }
    }
}
