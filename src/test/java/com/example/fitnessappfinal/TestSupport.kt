package com.example.fitnessappfinal

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.stubs.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

// Test support: the backend stand-in, a fresh number per test, and a signed-in session made
// before the activity starts (order this rule before the compose rule).
object TestBackend {
    private val next = AtomicInteger((System.nanoTime() % 100000).toInt())

    fun start(): Int = StubServer.start()

    fun newMobile(): String = "0935" + "%07d".format(next.incrementAndGet())

    val app: Application get() = ApplicationProvider.getApplicationContext()

    val prefs get() = app.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)

    /** Registers a new user on the stand-in and stores the session as AuthViewModel does. */
    fun signUp(name: String = "کاربر آزمایشی", mobile: String = newMobile(), referralCode: String? = null): User {
        start()
        val user = runBlocking { RetrofitInstance.api.register(RegisterRequest(mobile, name, referralCode)) }.body()!!
        prefs.edit().putLong("user_id", user.id).putString("auth_token", user.authToken)
            .putBoolean("is_synced_after_login", true).commit()
        UserDataManager.saveUser(user)
        return user
    }

    /**
     * Each test gets a fresh Application, but the app's singletons and the stand-in live on in the
     * JVM: put them back to a fresh install's state.
     */
    fun resetShared() {
        // lifecycle keeps its default factory, built with the first test's Application, in a
        // static: clear it so view models made without a factory read this test's session.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // The Room singleton keeps the first test's database; WorkManager keeps the last one set.
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(app).clearAllTables() }
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        PedometerState.updateData(PedometerData())
        ServiceState.isRunning.value = false
        ServiceState.isPaused.value = true
        ServiceDataState.durationInMillis.value = 0
        StepCounterService.isServiceRunning = false
        AppEvents.boosterPurchasedEvent.value = false
        AppEvents.navigateToMarathonLeague.value = false
        StubServer.setBillingPaid(false)
    }

    fun auth(user: User) = "Bearer ${user.authToken}"

    fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    fun screenshot(rule: AndroidComposeTestRule<*, out ComponentActivity>, name: String): File {
        val root = rule.activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}

/** Starts the stand-in and, when [signedIn], a session with every permission granted. */
class SessionRule(private val signedIn: Boolean = true, private val intro: Boolean = false) : TestRule {
    lateinit var user: User

    /** The signed-in user as the stand-in holds it now. */
    fun serverUser(): User = runBlocking { RetrofitInstance.api.getUserData(TestBackend.auth(user), user.id) }.body()!!

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            TestBackend.start()
            TestBackend.resetShared()
            if (signedIn) {
                user = TestBackend.signUp()
                if (!intro) {
                    UserDataManager.markIntroSeen()
                    runBlocking { RetrofitInstance.api.markIntroAsSeen(TestBackend.auth(user), user.id) }
                }
                TestBackend.grantAll()
            } else UserDataManager.clearData() // the prefs are fresh, but the last user in memory is not
            base.evaluate()
        }
    }
}

/** Waits for [text] (substring) on screen. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String) =
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

fun AndroidComposeTestRule<*, *>.hasText(text: String) =
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

/** Home is up and the sync run on resume has finished (its icon is back), then [entry] is clicked. */
fun AndroidComposeTestRule<*, *>.openFromHome(entry: String, beforeClick: () -> Unit = {}) {
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithContentDescription("همگام\u200cسازی").fetchSemanticsNodes().isNotEmpty() }
    beforeClick()
    waitForText(entry)
    onNodeWithText(entry).performClick()
}
