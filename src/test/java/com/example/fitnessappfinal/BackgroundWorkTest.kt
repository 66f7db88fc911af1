/*
 * Runs the app's WorkManager workers directly in Robolectric and checks what each one leaves
 * behind: a restarted step service, user data on the server, posted notifications and the next
 * scheduled goal run. Every test starts from a fresh Home state with a signed-in session.
 */
package com.example.fitnessappfinal

import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import kotlin.math.abs

// Job 11: the watchdog restart, the nightly upload to the server, and the inactivity and goal
// reminders with their switches.
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
    /**
     * Provides the signed-in user whose token and id the workers and server checks use.
     */
    @get:Rule val session = SessionRule()
    /**
     * Clears Home's stored rows, prefs and notifications, so each test's counts start from zero.
     */
    @Before fun setUp() = Home.reset()

    /**
     * Builds the worker against the test application and blocks on its future, so a test sees the
     * worker's Result and all its side effects before the next line runs.
     */
    private inline fun <reified W : ListenableWorker> run(): Result =
        TestListenableWorkerBuilder<W>(Home.app).build().startWork().get()

    /** Milliseconds from now to the next 18:00, when the goal reminder is meant to come. */
    private fun untilSix(): Long {
        val now = LocalDateTime.now()
        // with() sets the time to exactly 18:00:00. At 17:00 this gives today's 18:00, one hour
        // (3,600,000 ms) ahead. At 19:00, or at exactly 18:00 (isAfter is false), it moves to
        // tomorrow.
        val six = now.with(LocalTime.of(18, 0)).let { if (it.isAfter(now)) it else it.plusDays(1) }
        return Duration.between(now, six).toMillis()
    }

    /**
     * Looks the work up by its unique name, so a re-arm that replaces earlier work still shows up
     * as a single entry.
     */
    private fun goalWork() = WorkManager.getInstance(Home.app).getWorkInfosForUniqueWork("GoalNotificationWorker").get()

    @Test
    fun watchdogRestartsTheServiceItWasRunning(): Unit = with(Home) {
        // A stored row for today plus the running flag is what the watchdog reads back as a
        // service to restart.
        store(today, 4200)
        prefs.edit().putBoolean("service_was_running", true).commit()
        assertEquals(Result.success(), run<ServiceCheckWorker>())
        // nextStartedService removes the intent it returns, so the shadow's queue is empty again
        // for the check at the end of the test.
        val restart = shadowOf(app).nextStartedService
        assertEquals("START", restart.action)
        // The restarted service counts on from today's row.
        val service = start(restart.getIntExtra("initial_steps_today", 0))
        walkFirst(90_000, 4200)
        service.destroy()

        // A live service, or one the user stopped, is left alone.
        StepCounterService.isServiceRunning = true
        // With the service flagged as running, this run must start nothing.
        run<ServiceCheckWorker>()
        StepCounterService.isServiceRunning = false
        // The second case: the service is not running and the user had stopped it.
        prefs.edit().putBoolean("service_was_running", false).commit()
        run<ServiceCheckWorker>()
        // Null means neither of the two later runs queued a start.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun nightlySyncUploadsRoomTotalsAndCoins(): Unit = with(Home) {
        // Two rows on different dates: the uploaded total must be their sum, 3000 + 12,000 =
        // 15,000, not just today's row.
        store(today, 3000)
        store("2020-01-05", 12_000)
        prefs.edit().putInt("total_coins", 640).commit()
        assertEquals(Result.success(), run<NightlySyncWorker>())
        // Reads the user back through the same API the app uses, with the session's token, so the
        // check covers what the server actually stored.
        val user = runBlocking { RetrofitInstance.api.getUserData(TestBackend.auth(session.user), session.user.id) }.body()!!
        assertEquals(15_000L, user.totalSteps)
        assertEquals(640, user.totalCoins)

        // A refused upload is retried later.
        prefs.edit().putString("auth_token", "expired").commit()
        assertEquals(Result.retry(), run<NightlySyncWorker>())
    }

    @Test
    fun remindersPostOnTheirChannelsOnlyWhenSwitchedOnAndTheGoalReminderComesBackAtSix(): Unit = with(Home) {
        store(today, 500)
        run<InactivityReminderWorker>()
        run<GoalNotificationWorker>()
        assertEquals(1, posted("inactivity_reminder_channel").size)
        // Today's row holds 500 steps before the goal worker runs, and the posted text must carry
        // 19500.
        assertTrue(text(posted("goal_reminder_channel").single()).contains("19500"))
        val next = goalWork().single()
        // Allows one minute of slack, since untilSix is measured after the worker has already
        // scheduled its next run.
        assertTrue("re-armed for 18:00", abs(next.initialDelayMillis - untilSix()) < 60_000)

        // Clears the first round's notifications, so an empty result below comes only from the
        // switched-off runs.
        app.getSystemService(android.app.NotificationManager::class.java)!!.cancelAll()
        NotificationPrefsManager.setInactivityNotificationsEnabled(app, false)
        NotificationPrefsManager.setGoalNotificationsEnabled(app, false)
        run<InactivityReminderWorker>()
        run<GoalNotificationWorker>()
        assertTrue(posted("inactivity_reminder_channel").isEmpty() && posted("goal_reminder_channel").isEmpty())
    }

    @Test
    fun goalReminderScheduledAtStartWaitsForSix(): Unit = with(Home) {
        // Starting the pedometer through the view model is what schedules the daily goal work in
        // this test.
        viewModel().startPedometerService(app)
        val work = goalWork()
        // Needs a periodic request whose first delay lands at the next 18:00, with nothing posted
        // at start.
        assertTrue("the daily goal reminder waits for 18:00 instead of running at start: $work",
            work.any { it.periodicityInfo != null && abs(it.initialDelayMillis - untilSix()) < 60_000 })
        assertTrue(posted("goal_reminder_channel").isEmpty())
    }
}
