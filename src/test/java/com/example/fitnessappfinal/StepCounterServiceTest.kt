package com.example.fitnessappfinal

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.database.StepData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

// The home area's tests share this: process-wide state back to a fresh start, Room, the step
// sensor, the service driven by intents, and a wait that lets background work finish.
internal object Home {
    val app get() = TestBackend.app
    val dao get() = AppDatabase.getDatabase(app).stepDao()
    val prefs get() = app.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    val today get() = LocalDate.now().toString()
    val yesterday get() = LocalDate.now().minusDays(1).toString()
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))

    // Each test's view models go with it: PedometerState outlives the test.
    private var models = ViewModelStore()

    fun reset() {
        models.clear()
        TestBackend.resetShared()
        sensors.addSensor(sensor)
        NotificationHelper.createNotificationChannels(app)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(10)
        }
    }

    /** The view model, once it has read today's steps (if any); reset() clears it. */
    fun viewModel(stepsToday: Int = 0): StepCounterViewModel {
        if (stepsToday > 0) store(today, stepsToday)
        return ViewModelProvider(models, StepCounterViewModelFactory(app, dao))[StepCounterViewModel::class.java]
            .also { vm -> waitFor("today's steps") { vm.steps.value == stepsToday } }
    }

    fun store(date: String, steps: Int) = runBlocking { dao.insertOrUpdateStepData(StepData(date, steps)) }
    fun stepsOn(date: String) = runBlocking { dao.getStepsForDateOnce(date) }
    fun steps() = PedometerState.data.value.steps

    fun intent(action: String, steps: Int = -1) =
        Intent(app, StepCounterService::class.java).setAction(action).putExtra("initial_steps_today", steps)
    fun start(steps: Int): ServiceController<StepCounterService> =
        Robolectric.buildService(StepCounterService::class.java, intent("START", steps)).create().startCommand(0, 1)
    fun ServiceController<StepCounterService>.send(intent: Intent) = withIntent(intent).startCommand(0, 2)

    /** One reading of the step counter (the count since boot). */
    fun walk(to: Int) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(to.toFloat())).setTimestamp(1).build()
    )
    /** The first reading sets the baseline in the background; the same reading again changes nothing. */
    fun walkFirst(to: Int, expected: Int) = waitFor("baseline") { walk(to); steps() == expected }

    fun posted(channel: String) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.filter { it.channelId == channel }
    fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
}

// Job 8: StepCounterService from sensor to Room and notification, pause, resume, stop, and the day
// change.
@RunWith(RobolectricTestRunner::class)
class StepCounterServiceTest {
    @Before fun setUp() = Home.reset()

    @Test
    fun countsSavesNotifiesPausesResumesAndStops(): Unit = with(Home) {
        store(today, 100)
        prefs.edit().putString("last_date_for_steps", today).commit()
        val service = start(100)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("step_counter_channel", notification.channelId)
        assertTrue(posted("step_counter_channel").isNotEmpty())
        assertTrue(ServiceState.isRunning.value && !ServiceState.isPaused.value && prefs.getBoolean("service_was_running", false))

        walkFirst(5000, 100)
        walk(5150)
        assertEquals(PedometerData(250, 250 * 0.762 / 1000, 250 * 0.04), PedometerState.data.value)

        service.send(intent("PAUSE"))
        assertTrue(ServiceState.isPaused.value)
        assertEquals("a pause saves", 250, stepsOn(today))
        walk(5200)
        assertEquals("steps while paused are not counted", 250, steps())
        service.send(intent("RESUME"))
        walk(5210)
        assertEquals(260, steps())

        service.send(intent("STOP"))
        assertEquals(260, stepsOn(today))
        assertFalse(ServiceState.isRunning.value || prefs.getBoolean("service_was_running", true))
        assertTrue(shadowOf(service.get()).isStoppedBySelf && shadowOf(service.get()).isForegroundStopped)
        assertTrue(posted("step_counter_channel").isEmpty())
        walk(6000)
        assertEquals("no counting after stop", 0, steps())
    }

    // Home's speed: location updates run while counting and end with the view model.
    @Test
    fun locationUpdatesEndWithTheViewModel(): Unit = with(Home) {
        TestBackend.grantAll()
        val service = start(0)
        viewModel()
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        reset()
        assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
        service.destroy()
    }

    @Test
    fun dayChangeFilesTheCountUnderItsDayAndNeverZeroesAStoredDay(): Unit = with(Home) {
        // A service that never set a baseline saves nothing over today's row when destroyed.
        store(today, 3000)
        prefs.edit().putString("last_date_for_steps", today).commit()
        Robolectric.buildService(StepCounterService::class.java).create().destroy()
        assertEquals(3000, stepsOn(today))

        // A fresh start on a new day (the watchdog's START): yesterday's row stays as stored.
        store(yesterday, 7000)
        prefs.edit().putString("last_date_for_steps", yesterday).commit()
        val service = start(-1)
        walkFirst(9001, 3000)
        assertEquals(7000, stepsOn(yesterday))

        // Midnight while counting (the counted day becomes yesterday): the count is filed under
        // the day it was counted, and the new day counts on from its own row.
        walk(9500)
        prefs.edit().putString("last_date_for_steps", yesterday).commit()
        store(today, 5)
        walk(9600)
        waitFor("the reset") { prefs.getString("last_date_for_steps", "") == today && steps() == 0 }
        assertEquals(3499, stepsOn(yesterday))
        walkFirst(9610, 5)
        walk(9630)
        assertEquals(25, steps())
        service.destroy()
    }
}
