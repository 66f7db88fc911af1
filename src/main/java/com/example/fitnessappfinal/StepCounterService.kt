/*
 * Runs a foreground service that turns the cumulative hardware step counter into today's steps,
 * kilometres and kilocalories, and publishes them to PedometerState and a widget broadcast. Intent
 * actions START, STOP, PAUSE, RESUME and RECALIBRATE drive ServiceState, and onSensorChanged does
 * the counting against a per-day baseline in initialSteps that initializeSteps sets from a stored
 * count. The walking duration is kept in ServiceDataState and stored in shared preferences, and
 * step totals go to the Room step table keyed by the date string in "last_date_for_steps". A new
 * day, seen by the date-change receiver or by the sensor callback, goes through
 * resetDailyCounters, which saves the old day before clearing the baseline.
 */
package com.example.fitnessappfinal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.WorkManager
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.database.StepData
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

    /**
     * The service is started with explicit action strings; a sticky restart with a null intent
     * matches no branch in onStartCommand, so it registers no sensor and starts no save loops.
     */
    class StepCounterService() : Service(), SensorEventListener {

        private lateinit var sensorManager: SensorManager
        private lateinit var prefs: SharedPreferences
        private var stepCounterSensor: android.hardware.Sensor? = null
        /**
         * Baseline in sensor units, so that today's steps equal the current sensor value minus
         * this; null means no baseline yet, and the next sensor event starts initializeSteps.
         */
        private var initialSteps: Int? = null
        /**
         * Raw sensor value when PAUSE arrived; RESUME uses it to shift the baseline by the steps
         * taken while paused.
         */
        private var sensorValueAtPause: Int = 0
        /**
         * Latest raw sensor value; it keeps updating while paused because the listener stays
         * registered.
         */
        private var lastSensorValue = 0
        private lateinit var periodicSaveJob: Job
        private lateinit var periodicDurationSaveJob: Job
        private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        private val AVERAGE_STRIDE_LENGTH_METERS = 0.762
        private val KCAL_PER_STEP = 0.04

        /**
         * Wall-clock time of the last counted step, with 0 meaning there is no earlier step to
         * measure a gap from.
         */
        private var lastStepTimestamp: Long = 0L

        private val database by lazy { AppDatabase.getDatabase(this) }
        private val stepDao by lazy { database.stepDao() }

        /**
         * Set while an initializeSteps coroutine is reading the stored count, so sensor events
         * arriving before it finishes do not start a second one.
         */
        private val isInitializing = AtomicBoolean(false)

        /**
         * Today's count handed over by the START intent; -1 means none, and initializeSteps then
         * reads the count from the database.
         */
        private var stepsTodayFromViewModel: Int = -1

        companion object {
            const val ACTION_UPDATE_WIDGET = "com.example.fitnessappfinal.UPDATE_WIDGET"
            /**
             * Static flag set in onCreate and cleared in onDestroy, readable without a service
             * instance.
             */
            var isServiceRunning = false // برای مدیریت وضعیت سرویس
        }

        /**
         * Registered in onCreate and unregistered in onDestroy; the reset runs on the IO scope
         * because it does blocking database work.
         */
        private val dateChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_DATE_CHANGED) {
                    Log.i("StepCounterService", "Date has changed, resetting daily counters.")
                    // Launch a coroutine to handle the reset within the service's scope
                    serviceScope.launch {
                        resetDailyCounters()
                    }
                }
            }
        }
        override fun onCreate() {
            super.onCreate()
            isServiceRunning = true // سرویس شروع به کار کرد
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            stepCounterSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER)
            prefs = getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)

            // Runs before any START command, so the duration shown at start already belongs to
            // today.
            resetDailyDurationIfNeeded()
            registerReceiver(dateChangeReceiver, IntentFilter(Intent.ACTION_DATE_CHANGED))
        }

        /**
         * Compares today's ISO date with "last_active_date": on a different day the duration and
         * the stored last step time are zeroed, on the same day the stored duration is loaded back
         * into ServiceDataState.
         */
        private fun resetDailyDurationIfNeeded() {
            val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val lastActiveDate = prefs.getString("last_active_date", "")
            if (today != lastActiveDate) {
                // It's a new day, reset the duration
                ServiceDataState.durationInMillis.value = 0L
                prefs.edit().putLong("duration_today", 0L).apply()
                prefs.edit().putLong("last_step_timestamp", 0L).apply() // Also reset last step time
            } else {
                // It's the same day, just load the current value
                ServiceDataState.durationInMillis.value = prefs.getLong("duration_today", 0L)
            }
        }


        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            when(intent?.action) {
                "START" -> {

                    // A missing extra and a null intent both give -1, so initializeSteps then
                    // falls back to the database.
                    val initialStepsFromPrefs = intent?.getIntExtra("initial_steps_today", -1) ?: -1
                    stepsTodayFromViewModel = initialStepsFromPrefs
                    // A second START while running only updates the handed-over count; the
                    // listener and save loops are not set up twice.
                    if (!ServiceState.isRunning.value) {
                        // Unregistering first keeps the service from ending up with two registered
                        // listeners.
                        unregisterSensor()
                        initialSteps = null
                        // Foreground with notification id 1 is entered before the sensor starts,
                        // so counting runs with the notification shown.
                        startForeground(1, createNotification())
                        registerSensor()
                        ServiceState.isRunning.value = true
                        ServiceState.isPaused.value = false
                        startPeriodicSave()
                        startPeriodicDurationSave()
                        prefs.edit().putBoolean("service_was_running", true).apply()
                    }
                }

                "STOP" -> {
                    stopServiceAndCleanup()

                }

                "PAUSE" -> {
                    if (ServiceState.isRunning.value) {
                        sensorValueAtPause = lastSensorValue
                        ServiceState.isPaused.value = true
                        lastStepTimestamp = 0L // Reset timestamp on pause
                        saveCurrentStateBlocking() // Save state on pause
                    }
                }

                "RESUME" -> {
                    if (ServiceState.isRunning.value) {
                        // Steps taken while paused are added to the baseline so the shown count
                        // does not jump. Example: paused at 10,200, resumed at 10,350, so the
                        // baseline rises by 150 and the count stays as before. If no baseline
                        // exists, plus on null leaves it null.
                        if (sensorValueAtPause > 0) {
                            val stepsDuringPause = lastSensorValue - sensorValueAtPause
                            if (stepsDuringPause > 0) {
                                initialSteps = initialSteps?.plus(stepsDuringPause)
                            }
                        }
                        // No need to re-register sensor, just un-pause the logic
                        ServiceState.isPaused.value = false
                    }
                }

                "RECALIBRATE" -> {
                    // Clearing the baseline and the handed-over count makes the next sensor event
                    // re-derive today's steps from the database.
                    initialSteps = null
                    stepsTodayFromViewModel = -1
                    Log.i("StepCounterService", "Service recalibrated.")
                }
            }
            return START_STICKY

        }

        override fun onBind(intent: Intent?): IBinder? = null

        override fun onSensorChanged(event: SensorEvent?){
            // A null event fails this check too, so event is non-null below.
            if (event?.sensor?.type != android.hardware.Sensor.TYPE_STEP_COUNTER) return

            val currentSensorValue = event.values[0].toInt()
            // The previous value is kept so a step can be recognised as an increase of the raw
            // counter.
            val last = lastSensorValue
            lastSensorValue = currentSensorValue

            val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val lastSavedDate = prefs.getString("last_date_for_steps", "")

            // Also true on the first event ever, when the stored date is empty; the reset writes
            // today's date and re-registers the listener, and a later event then starts
            // initialization.
            if (lastSavedDate != today) {
                serviceScope.launch {
                    resetDailyCounters()
                }
                return // Return to avoid processing the first step of the new day with old logic
            }

            if (initialSteps == null) {
                // Start initialization only if it's not already in progress.
                if (isInitializing.compareAndSet(false, true)) {
                    initializeSteps(currentSensorValue)
                }
            } else if (!ServiceState.isPaused.value) {
                // Only a rising counter counts as a step for timing; the gap is added to the
                // duration when under 15 seconds. Example: steps 4 s apart add 4,000 ms, a 20 s
                // gap adds nothing but becomes the new reference time.
                if (currentSensorValue > last) {
                    val now = System.currentTimeMillis()
                    if (lastStepTimestamp > 0) {
                        val timeSinceLastStep = now - lastStepTimestamp
                        // Only add duration if the pause is less than 15 seconds
                        if (timeSinceLastStep < 15000) {
                            ServiceDataState.durationInMillis.value += timeSinceLastStep
                        }
                    }
                    lastStepTimestamp = now
                }
                // Example: baseline 7,500 and sensor 10,200 give 2,700 steps, 2,700 × 0.762 / 1000
                // = 2.0574 km and 2,700 × 0.04 = 108 kcal. A sensor value below the baseline, such
                // as a counter that restarted from zero, is clamped to 0.
                val steps = (currentSensorValue - initialSteps!!).coerceAtLeast(0)
                val distance = (steps * AVERAGE_STRIDE_LENGTH_METERS) / 1000
                val calories = steps * KCAL_PER_STEP

                val pedometerData = PedometerData(steps, distance, calories)
                PedometerState.updateData(pedometerData)
                sendWidgetUpdate(pedometerData)
            }

        }

        override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) {}

        /**
         * Saving synchronously here writes the duration and steps before the process can be ended
         * after the task is swiped away.
         */
        override fun onTaskRemoved(rootIntent: Intent?) {
            saveCurrentStateBlocking() // Save state before closing activity via swipe
            super.onTaskRemoved(rootIntent)
        }

        override fun onDestroy() {
            isServiceRunning = false // سرویس متوقف شد
            // Saving comes first because the save needs the baseline and the preferences before
            // the scope is cancelled.
            saveCurrentStateBlocking() // Final save on destroy
            super.onDestroy()
            Log.d("StepCounterService", "onDestroy called. Final state saved.")
            unregisterReceiver(dateChangeReceiver)
            // Cancelling the scope also ends both periodic save loops, since they are its
            // children.
            serviceScope.cancel()
        }


        /**
         * Blocking save used on pause, stop, task removal, destroy and day change: commit writes
         * the duration at once, and runBlocking waits for the database upsert.
         */
        private fun saveCurrentStateBlocking() {
            // Use commit() for synchronous save on critical events like onDestroy
            prefs.edit().putLong("duration_today", ServiceDataState.durationInMillis.value).commit()
            val currentSteps = PedometerState.data.value.steps
            // Without a baseline the count is not this day's, so nothing is written over it.
            if (initialSteps != null) {
                // The stored date, not the current one, names the row, so steps are saved under
                // the day the baseline belongs to; today's date is used only when no date is
                // stored.
                val todayStr = prefs.getString("last_date_for_steps", LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)) ?: return
                // Use runBlocking to ensure the database operation completes before the process is terminated
                runBlocking(Dispatchers.IO) {
                    stepDao.insertOrUpdateStepData(StepData(todayStr, currentSteps))
                }
            }
            Log.d("StepCounterService", "Final state saved synchronously.")
        }


        private fun registerSensor() {
            // On a device without a step counter sensor nothing is registered and no counts ever
            // arrive.
            stepCounterSensor?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }

        private fun unregisterSensor() {
            try {
                // Use the main sensorManager instance to unregister
                sensorManager.unregisterListener(this)
            } catch (e: Exception) {
                Log.e("StepCounterService", "Error unregistering sensor listener", e)
            }
        }


        /**
         * Broadcasts steps, distance and coins to the widget provider after each counted event and
         * after a daily reset.
         */
        private fun sendWidgetUpdate(pedometerData: PedometerData) {
            val intent = Intent(this, StepCounterWidgetProvider::class.java).apply {
                action = ACTION_UPDATE_WIDGET
                putExtra("steps", pedometerData.steps)
                putExtra("distance", pedometerData.distanceKm)

                // داده‌های سکه را نیز به intent اضافه می‌کنیم تا ویجت آنها را بخواند
                val dailyCoins = (pedometerData.steps / 1250) * 100
                putExtra("daily_coins", dailyCoins)
            }
            sendBroadcast(intent)
        }

        /**
         * Runs on the IO scope because the database read blocks; the caller has already set
         * isInitializing, and finally clears it even if the read throws.
         */
        private fun initializeSteps(currentSensorValue: Int){
            serviceScope.launch{
                try{
                    val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                    // Storing today's date marks the baseline as belonging to today, so the date
                    // check in onSensorChanged does not reset it.
                    prefs.edit().putString("last_date_for_steps", today).apply()

                    val todaySteps = if (stepsTodayFromViewModel != -1) {
                        stepsTodayFromViewModel
                    } else {
                        stepDao.getStepsForDateOnce(today)
                    }

                    // Example: sensor at 10,000 with 2,500 stored steps gives a baseline of 7,500,
                    // so the display continues from 2,500 instead of starting at 0.
                    initialSteps = currentSensorValue - todaySteps

                    val calculatedDistance = (todaySteps * AVERAGE_STRIDE_LENGTH_METERS) / 1000
                    val calculatedCalories = todaySteps * KCAL_PER_STEP
                    PedometerState.updateData(
                        PedometerData(todaySteps, calculatedDistance, calculatedCalories)
                    )
                } finally {
                    isInitializing.set(false)
                }
            }
        }

        private suspend fun resetDailyCounters() {
            // 1. Save the state of the ending day before resetting anything.
            // This is a safety measure to ensure no data from the previous day is lost.
            saveCurrentStateBlocking()

            // 2. Reset all step-related variables for the new day.
            initialSteps = null
            // Zeroing the last value and the pause value keeps the old day's readings out of the
            // pause and timing logic.
            lastSensorValue = 0
            sensorValueAtPause = 0
            lastStepTimestamp = 0L
            stepsTodayFromViewModel = -1 // This ensures the fresh start logic in initializeSteps() is used.

            // 3. Set the current date as the new "last_date_for_steps".
            // This tells other parts of the service that today's date has been properly handled.
            val todayStr = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            prefs.edit().putString("last_date_for_steps", todayStr).apply()

            // 4. Reset the PedometerState to zero. This prevents the old day's numbers from showing.
            val freshData = PedometerData(0, 0.0, 0.0)
            PedometerState.updateData(freshData)
            sendWidgetUpdate(freshData)

            // 5. Reset the active walking duration.
            ServiceDataState.durationInMillis.value = 0L

            // 6. Restart the sensor listener to start fresh.
            // This prevents receiving old step events and ensures onSensorChanged() will run again.
            if (ServiceState.isRunning.value) {
                unregisterSensor()
                registerSensor()
            }
        }


        /**
         * Any earlier loop is cancelled first so only one save loop runs; every 60 seconds it
         * stores steps unless the service is stopped or paused.
         */
        private fun startPeriodicSave(){
            if (::periodicSaveJob.isInitialized) periodicSaveJob.cancel()

            periodicSaveJob = serviceScope.launch{
                while(isActive){
                    delay(60000)
                    if (ServiceState.isRunning.value && !ServiceState.isPaused.value) {
                        saveCurrentSteps()
                    }
                }
            }
        }

        /**
         * Same pattern as startPeriodicSave, but every 10 seconds it writes only the duration to
         * preferences, asynchronously with apply.
         */
        private fun startPeriodicDurationSave(){
            if (::periodicDurationSaveJob.isInitialized) periodicDurationSaveJob.cancel()

            periodicDurationSaveJob = serviceScope.launch{
                while(isActive){
                    delay(10000)
                    if (ServiceState.isRunning.value && !ServiceState.isPaused.value) {
                        prefs.edit().putLong("duration_today", ServiceDataState.durationInMillis.value).apply()
                    }
                }
            }
        }

        /**
         * Non-blocking form of the step part of saveCurrentStateBlocking, used by the periodic
         * loop; with no baseline it writes nothing.
         */
        private fun saveCurrentSteps(){
            val currentSteps = PedometerState.data.value.steps
            if (initialSteps != null) {
                val todayStr = prefs.getString("last_date_for_steps", LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)) ?: return
                serviceScope.launch {
                    stepDao.insertOrUpdateStepData(StepData(todayStr, currentSteps))
                }
            }
        }

        /**
         * The save runs before the baseline is cleared, because the save writes nothing without a
         * baseline.
         */
        private fun stopServiceAndCleanup() {
            saveCurrentStateBlocking() // Final save before stopping
            unregisterSensor()
            initialSteps = null

            if (::periodicSaveJob.isInitialized) periodicSaveJob.cancel()
            if (::periodicDurationSaveJob.isInitialized) periodicDurationSaveJob.cancel()

            ServiceState.isRunning.value = false
            // Paused is set along with not running so both periodic loop conditions stay false
            // until the next START.
            ServiceState.isPaused.value = true
            PedometerState.updateData(PedometerData())
            // ذخیره کردن وضعیت جدید به طور دائمی
            prefs.edit().putBoolean("service_was_running", false).apply()
            val workManager = WorkManager.getInstance(this)
            // Cancelling the unique work named "ServiceCheckWorker" together with clearing
            // "service_was_running" keeps that work from acting on a deliberately stopped service.
            workManager.cancelUniqueWork("ServiceCheckWorker")
            Log.i("StepCounterService", "Service stopped and ServiceCheckWorker cancelled.")

            // Passing true removes the foreground notification before the service stops itself.
            stopForeground(true)
            stopSelf()
        }


        private fun createNotification(): Notification{
            val channelId = "step_counter_channel"
            val channelName = "شمارش گام\u200cها"

            // Notification channels exist only from Android 8.0; creating a channel that already
            // exists does not add a second one, so this may run on every START.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
            }

            // FLAG_IMMUTABLE is required for PendingIntents from Android 12; tapping the
            // notification opens MainActivity.
            val intent = PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val largeIconBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round)

            return NotificationCompat.Builder(this, channelId)
                .setContentTitle("گامتو فعال است")
                .setContentText("در حال شمارش قدم\u200cهای شما")
                .setSmallIcon(R.drawable.ic_notification_walk)
                .setLargeIcon(largeIconBitmap)
                .setContentIntent(intent)
                .build()
        }
    }
