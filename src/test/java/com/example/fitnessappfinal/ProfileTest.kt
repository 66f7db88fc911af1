/*
 * Exercises the profile tab against the test server: editing name and bank card, picking,
 * uploading and deleting a picture, and toggling the reminder switches. Each test opens the tab
 * through openProfile before editing. Results are checked in four places: the server's user
 * record, the app's shared preferences, the latest toast and the states of the unique WorkManager
 * jobs.
 */
package com.example.fitnessappfinal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.assertTextEquals
import androidx.work.WorkManager
import androidx.work.WorkInfo
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.net.URL

// Job 15: the profile tab edits and saves to the stand-in; the picture is uploaded on save, then deleted.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class ProfileTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()


    // Idles the main looper between checks, so replies from the stand-in are handled.
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // The screen shows the cached profile, then the server's: a league name set only on the
    // stand-in tells that the server's has arrived, so edits made after it are not overwritten.
    private fun openProfile() {
        runBlocking { RetrofitInstance.api.updateProfile(TestBackend.auth(session.user), session.user.id, UpdateProfileRequest(leagueName = "تیم سرور")) }
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("پروفایل").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("پروفایل").performClick()
        waitForText("ذخیره تغییرات")
        waitForText("تیم سرور")
    }

    @Test
    fun editAndSaveReachTheServerAndToast() {
        openProfile()
        rule.onNodeWithText("نام و نام خانوادگی").performTextReplacement("سارا احمدی")
        // The bank card takes digits only, at most 16 of them.
        val card = rule.onNodeWithText("شماره کارت بانکی")
        card.performTextReplacement("6037abcd")
        card.performTextReplacement("60379912345678901")
        card.performTextReplacement("6037991234567890")
        // Only the last, 16-digit entry is asserted; the check lists the field's label and its
        // text, since the node reports both.
        card.assertTextEquals("شماره کارت بانکی", "6037991234567890")
        rule.onNodeWithText("ذخیره تغییرات").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "اطلاعات با موفقیت ذخیره شد." }
        // The saved values are read back from the server's copy of the user, not from the screen.
        val user = session.serverUser()
        assertEquals("سارا احمدی", user.fullName)
        assertEquals("6037991234567890", user.bankCardNumber)
        // The stored profile follows with the refresh that the save starts.
        waitFor { TestBackend.prefs.getString("full_name", null) == "سارا احمدی" }
    }

    @Test
    fun pictureIsUploadedOnSaveThenDeleted() {
        // These bytes are written to a temp file and later compared with what the uploaded URL
        // returns.
        val bytes = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 0, 1, 2, 3, -1, -39)
        val file = File.createTempFile("pic", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        val uri = Uri.parse("content://com.example.test.images/pic.jpg")
        // Opening the content URI through the app's resolver yields a new stream over the temp
        // file on each call.
        shadowOf(TestBackend.app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        openProfile()

        // No gallery permission yet: the click asks for it, and the grant opens the picker.
        rule.onNodeWithText("انتخاب عکس").performClick()
        val activity = shadowOf(rule.activity)
        val request = activity.lastRequestedPermission!!
        // The request asks for exactly one permission, the image read permission.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions.single())
        shadowOf(TestBackend.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        rule.runOnUiThread {
            // The result is delivered straight to the activity's callback; granting in the shadow
            // app first keeps later permission checks in line with it.
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        rule.waitForIdle()
        // Fails if the grant did not start the picker; the call also removes the intent from the
        // shadow's queue.
        val picker = activity.nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        // Hands the picker back the registered URI as if the user had chosen it.
        rule.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri)) }

        // Nothing is sent until save.
        waitForText("حذف عکس")
        assertNull(session.serverUser().profileImageUrl)
        rule.onNodeWithText("ذخیره تغییرات").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "اطلاعات با موفقیت ذخیره شد." }
        val url = session.serverUser().profileImageUrl!!
        // Downloading the stored URL must return the exact bytes written above.
        assertArrayEquals(bytes, URL(url).readBytes())
        waitFor { TestBackend.prefs.getString("profile_image_url", null) == url }

        rule.onNodeWithText("حذف عکس").performClick()
        waitForText("انتخاب عکس")
        // Deleting clears the URL both on the server and in the stored profile.
        assertNull(session.serverUser().profileImageUrl)
        assertNull(TestBackend.prefs.getString("profile_image_url", null))
    }

    // Job 11: the profile's switches turn the reminders on and off, with their scheduled work.
    @Test
    fun notificationSwitchesArmAndCancelTheirWork() {
        openProfile()
        val app = TestBackend.app
        val work = WorkManager.getInstance(app)
        // Returns the state of the last WorkInfo under that unique name, or null when no such work
        // exists.
        fun state(name: String) = work.getWorkInfosForUniqueWork(name).get().lastOrNull()?.state
        // Switches are found by index among all toggleable nodes in tree order, then scrolled into
        // view before the click.
        fun toggle(index: Int) = rule.onAllNodes(isToggleable())[index].performScrollTo().performClick()

        // Each switch starts on, so the first toggle turns it off; the coin switch is checked
        // through its preference only.
        toggle(0)
        waitFor { !NotificationPrefsManager.areCoinNotificationsEnabled(app) }
        toggle(1)
        waitFor { !NotificationPrefsManager.areInactivityNotificationsEnabled(app) }
        assertNull(state("inactivity_work_tag"))
        toggle(1)
        waitFor { state("inactivity_work_tag") == WorkInfo.State.ENQUEUED }
        toggle(2)
        waitFor { !NotificationPrefsManager.areGoalNotificationsEnabled(app) }
        // Turning a switch off when no work was ever scheduled under its name gives null; once
        // that work has been enqueued, turning it off again leaves a CANCELLED record instead.
        assertNull(state("GoalNotificationWorker"))
        toggle(2)
        waitFor { state("GoalNotificationWorker") == WorkInfo.State.ENQUEUED }
        toggle(2)
        waitFor { state("GoalNotificationWorker") == WorkInfo.State.CANCELLED }
    }
}
