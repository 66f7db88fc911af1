/*
 * Starts the app with the step, notification and location permissions denied and answers its
 * permission request as denied, checking that the retry screen stays. It then grants everything,
 * retries and expects home. Requests are answered by hand through the activity's result dispatch,
 * since Robolectric shows no system dialog.
 */
package com.example.fitnessappfinal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 10: signed in without the permissions, the app asks, shows the denied screen, and retries.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PermissionsTest {
    @get:Rule(order = 0) val session = SessionRule()
    /**
     * Running between the session rule and the compose rule, this denies the permissions before
     * the activity starts, so the app's first check finds them missing.
     */
    @get:Rule(order = 1) val denied = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(TestBackend.app).denyPermissions(
                    Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                )
                base.evaluate()
            }
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    // Answers the last permission request as the system's dialog does.
    private fun answer(result: Int) {
        // Fails if the app has not asked yet; every requested permission gets the same result.
        val request = shadowOf(rule.activity).lastRequestedPermission!!
        val data = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result })
        rule.runOnUiThread {
            // The who string routes the result to the activity's permission callback, the path a
            // real permission result takes.
            shadowOf(rule.activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data)
        }
    }

    @Test
    fun deniedThenRetryReachesHome() {
        rule.waitForText("تلاش مجدد")
        answer(PackageManager.PERMISSION_DENIED)
        rule.waitForIdle()
        rule.onNodeWithText("تلاش مجدد").assertIsDisplayed()

        rule.onNodeWithText("تلاش مجدد").performClick()
        // The shadow app is granted before the answer, so any later check of the permission state
        // agrees with it.
        TestBackend.grantAll()
        answer(PackageManager.PERMISSION_GRANTED)
        rule.waitForDesc("اخبار")
    }
}
