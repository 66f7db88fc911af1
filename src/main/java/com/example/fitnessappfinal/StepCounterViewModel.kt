/*
 * Keeps the UI's daily step, distance, calorie, coin and goal figures in StateFlows, fed first by
 * a one-shot Room read of today's row and then by every PedometerState emission from the step
 * service. Each emission can award coins in 1,250-step blocks, fire a celebration and raise the
 * goal, with the last awarded step count kept in SharedPreferences so awards survive restarts.
 * Start, pause, resume, stop and recalibrate requests reach StepCounterService only as intents,
 * and the WorkManager jobs are scheduled when the service is started. Syncing writes today's count
 * to Room, pushes totals to the server and then pulls the user back, while a stored date drives
 * the daily reset.
 */
package com.example.fitnessappfinal

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.example.fitnessappfinal.database.StepDao
import com.example.fitnessappfinal.database.StepData

import java.text.NumberFormat
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Also registers as a SensorEventListener, but its sensor callbacks are empty; the live speed
 * comes from GPS location updates instead.
 */
class StepCounterViewModel(
    application: Application,
    // DAO به طور مستقیم به ViewModel تزریق می‌شود
    private val stepDao: StepDao
) : AndroidViewModel(application), SensorEventListener {

    /**
     * Holds the service-running flag, the last active date, the coin notification mark and the
     * user id and token read for syncing.
     */
    private val prefs: SharedPreferences = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api: ApiService = RetrofitInstance.api

    // --- StateFlows ---
    private val _steps = MutableStateFlow(0)
    val steps: StateFlow<Int> = _steps.asStateFlow()
    private val _caloriesBurned = MutableStateFlow(0.0)
    val caloriesBurned: StateFlow<Double> = _caloriesBurned.asStateFlow()
    private val _distanceInKm = MutableStateFlow(0.0)
    val distanceInKm: StateFlow<Double> = _distanceInKm.asStateFlow()

    /**
     * Coins earned today, always whole 100-coin blocks computed as (steps / 1250) * 100, so 3,800
     * steps give 3 blocks and 300 coins.
     */
    private val _dailyCoins = MutableStateFlow(0)
    val dailyCoins: StateFlow<Int> = _dailyCoins.asStateFlow()

    /**
     * Lifetime coin balance owned by UserDataManager; coin awards below add to it, while
     * dailyCoins only mirrors today's steps.
     */
    val persistentTotalCoins = UserDataManager.totalCoins
    val durationInMillis: StateFlow<Long> = ServiceDataState.durationInMillis.asStateFlow()

    /**
     * Next step goal, starting at 20,000 and raised by 20,000 each time the pedometer collector
     * sees it reached.
     */
    private val _currentTarget = MutableStateFlow(20000)
    val currentTarget: StateFlow<Int> = _currentTarget.asStateFlow()

    /**
     * Goal value last celebrated; a goal fires only while this is below it, which stops repeat
     * celebrations for the same goal, and the daily reset sets it back to 0.
     */
    private var lastTargetAchievedAtSteps = 0

    private val _currentSpeed = MutableStateFlow(0.0)
    val currentSpeed: StateFlow<Double> = _currentSpeed.asStateFlow()

    /**
     * A Channel with default capacity is rendezvous, so each send suspends the pedometer collector
     * until the UI receives from celebrationFlow; receiveAsFlow hands each event to one collector
     * only.
     */
    private val _celebrationChannel = Channel<Unit>()
    val celebrationFlow = _celebrationChannel.receiveAsFlow()

    /**
     * Guards syncUserDataFromServer against overlapping runs and lets the UI show progress.
     */
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    // تعداد قدم‌ها در آخرین اطلاع‌رسانی کسب سکه
    private var lastCoinNotificationSteps = 0
    // The first Room read of today; a save waits for it so it never writes 0 over a stored day.
    private lateinit var initialLoad: Job

    private val _showSyncSuccessTooltip = MutableStateFlow(false)
    val showSyncSuccessTooltip: StateFlow<Boolean> = _showSyncSuccessTooltip.asStateFlow()



    init {
        // مقداردهی اولیه آخرین قدم‌های اطلاع‌رسانی شده از SharedPreferences
        lastCoinNotificationSteps = prefs.getInt("last_coin_notification_steps", 0)

        // Reconciles the stored flag with the in-memory ServiceState: a stored true with no
        // running service is cleared, otherwise the stored value is copied into ServiceState,
        // including a stored false.
        val wasRunning = prefs.getBoolean("service_was_running", false)
        if (wasRunning && !ServiceState.isRunning.value) {
            prefs.edit().putBoolean("service_was_running", false).apply()
        } else {
            ServiceState.isRunning.value = wasRunning
        }

        // A running service is treated as unpaused when the ViewModel is created.
        if (ServiceState.isRunning.value) {
            ServiceState.isPaused.value = false
        }

        // Runs before the Room read is launched, so on a new day the zeroed coin mark is the one
        // that read then raises to the stored count.
        resetDailyDataIfNeeded()

        // بارگذاری داده‌های اولیه از دیتابیس
        initialLoad = viewModelScope.launch(Dispatchers.IO) {
            val todayDate = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val initialSteps = stepDao.getStepsForDateOnce(todayDate)
            // 3,800 stored steps give 3,800 / 1250 = 3 blocks, so 300 coins.
            val initialCoins = (initialSteps / 1250) * 100

            // StateFlows and the coin mark are updated on Main, the thread viewModelScope runs the
            // collectors below on.
            withContext(Dispatchers.Main) {
                _steps.value = initialSteps
                // 0.762 m per step and 0.04 kcal per step, so 3,800 steps give 2.8956 km and 152
                // kcal.
                _distanceInKm.value = (initialSteps * 0.762) / 1000.0
                _caloriesBurned.value = initialSteps * 0.04
                _dailyCoins.value = initialCoins
                // قدم‌های ذخیره‌شده امروز دوباره برای سکه اطلاع‌رسانی نمی‌شوند
                if (initialSteps > lastCoinNotificationSteps) {
                    lastCoinNotificationSteps = initialSteps
                    prefs.edit().putInt("last_coin_notification_steps", lastCoinNotificationSteps).apply()
                }
            }
        }

        // Follows the shared pause flag: location updates run only while the service is running
        // and not paused, and any other state stops them and zeroes the speed.
        viewModelScope.launch {
            ServiceState.isPaused.collect { isPaused ->
                if (!isPaused && ServiceState.isRunning.value) {
                    startOtherSensors(application)
                } else {
                    stopOtherSensors()
                }
            }
        }

        viewModelScope.launch {
            PedometerState.data.collect { pedometerData ->
                // After midnight the service counts from zero, so coins are counted from zero again.
                resetDailyDataIfNeeded()
                // A zero from a stopped service would otherwise wipe a count already loaded from
                // Room or from earlier emissions, so it is ignored while some steps are shown.
                if (pedometerData.steps == 0 && !ServiceState.isRunning.value && _steps.value > 0) {
                    return@collect
                }

                _steps.value = pedometerData.steps
                _distanceInKm.value = pedometerData.distanceKm
                _caloriesBurned.value = pedometerData.calories

                // اطلاع‌رسانی کسب واقعی سکه
                val currentCoinSteps = pedometerData.steps / 1250
                // Compares 1,250-step blocks, not raw steps: with the mark at 2,400 (block 1) and
                // 2,600 steps now (block 2), one new block yields 100 coins; a jump across several
                // blocks pays them all at once.
                val lastCoinSteps = lastCoinNotificationSteps / 1250
                if (currentCoinSteps > lastCoinSteps) {
                    StepCounterManager.resetInactivityTimer(getApplication())
                    val newCoins = (currentCoinSteps - lastCoinSteps) * 100
                    UserDataManager.updateCoins(UserDataManager.totalCoins.value + newCoins)
                    showCoinNotification(getApplication(), newCoins)
                    vibrate(getApplication())

                    // The mark stores the raw step count, not the block edge, and is persisted so
                    // the same block is not paid again after the process restarts.
                    lastCoinNotificationSteps = pedometerData.steps
                    prefs.edit().putInt("last_coin_notification_steps", lastCoinNotificationSteps).apply()
                }

                // محاسبه و به‌روزرسانی سکه‌های قابل دریافت امروز
                _dailyCoins.value = (pedometerData.steps / 1250) * 100

                val currentTargetValue = _currentTarget.value
                // Only one goal can fire per emission: 45,000 steps against a 20,000 goal
                // celebrates once and raises the goal to 40,000, and the next emission then
                // celebrates 40,000.
                if (pedometerData.steps >= currentTargetValue && lastTargetAchievedAtSteps < currentTargetValue) {
                    lastTargetAchievedAtSteps = currentTargetValue
                    _celebrationChannel.send(Unit)
                    _currentTarget.value += 20000
                }
            }
        }
    }

    /**
     * Restarts the service when the stored flag says it should run but StepCounterService's static
     * flag shows it is gone; the service receives the current _steps as its starting count.
     */
    fun checkAndRestartServiceIfNeeded(context: Context) {
        if (prefs.getBoolean("service_was_running", false) && !StepCounterService.isServiceRunning) {
            Log.w("StepCounterViewModel", "Service was killed by the OS. Restarting it automatically.")
            startPedometerService(context)
        }
    }

    /**
     * KEEP leaves an already enqueued check untouched, so repeated service starts don't reset its
     * timer; 15 minutes is WorkManager's shortest periodic interval.
     */
    private fun scheduleServiceCheckWorker(context: Context) {
        val serviceCheckWorkRequest = PeriodicWorkRequestBuilder<ServiceCheckWorker>(
            15, TimeUnit.MINUTES
        ).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "ServiceCheckWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            serviceCheckWorkRequest
        )
        Log.i("StepCounterViewModel", "Periodic ServiceCheckWorker scheduled.")
    }

    private suspend fun syncDataToServer() {
        // Without a stored user id nothing is sent.
        val userId = prefs.getLong("user_id", -1L)
        val token = "Bearer ${prefs.getString("auth_token", "")}"
        if (userId == -1L || token.isBlank()) return

        withContext(Dispatchers.IO) {
            val totalStepsFromDb = stepDao.getTotalStepsOnce()
            val totalStepsFromFlow = UserDataManager.totalSteps.value.toLong()
            // Sends the larger of the Room total and the in-memory total, so a lagging source
            // cannot lower the figure sent.
            val stepsToSave = maxOf(totalStepsFromDb, totalStepsFromFlow)

            // Builds a SQL LIKE pattern of the current year-month followed by -%, which matches
            // every ISO-dated row of this month.
            val currentMonthPattern = "${YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy-MM"))}-%"
            val monthlySteps = stepDao.getStepsForMonthOnce(currentMonthPattern)

            // محاسبه کیلومتر بر اساس قدم‌های ماهانه
            val strideLengthMeters = 0.762
            // 100,000 monthly steps give 76.2 km.
            val monthlyDistanceKm = (monthlySteps * strideLengthMeters) / 1000.0

            try {
                // ارسال مقدار monthlyDistanceKm به سرور
                api.saveData(
                    token,
                    userId,
                    SaveDataRequest(
                        totalSteps = stepsToSave,
                        totalCoins = UserDataManager.totalCoins.value.toInt(),
                        monthlySteps = monthlySteps,
                        monthlyDistance = monthlyDistanceKm
                    )
                )
                Log.d("ViewModel", "Data synced TO server successfully. Steps sent: $stepsToSave")
                // Only after the call returns without throwing is the cached user given the sent
                // total; failures are only logged, with no retry here.
                UserDataManager.user.value?.let { currentUser ->
                    UserDataManager.saveUser(currentUser.copy(totalSteps = stepsToSave))
                }
            } catch (e: Exception) {
                Log.e("SyncUserData", "Failed to sync data TO server", e)
            }
        }
    }

    /**
     * Push-then-pull sync: today's count is written to Room and pushed before the server copy is
     * fetched, so the fetched user already includes it. A call made while one is running returns
     * at once, and the check and set run on Main with no suspension between them.
     */
    fun syncUserDataFromServer() {
        viewModelScope.launch {
            if (_isSyncing.value) return@launch
            _isSyncing.value = true
            _showSyncSuccessTooltip.value = false
            var success = false

            saveCurrentStepsToDb()
            syncDataToServer()

            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId != -1L && token.isNotBlank()) {
                try {
                    val response = api.getUserData(token, userId)
                    if (response.isSuccessful && response.body() != null) {
                        // The response body replaces the local user through UserDataManager; an
                        // unsuccessful response or an empty body leaves success false.
                        UserDataManager.updateUserAfterBoosterPurchase(response.body()!!)
                        Log.d("ViewModel", "Data synced FROM server successfully.")
                        success = true
                    }
                } catch (e: Exception) {
                    Log.e("StepCounterViewModel", "Sync FROM server failed", e)
                }
            }

            // The busy flag drops before the tooltip shows, so a new sync may start during the 2.5
            // s tooltip.
            _isSyncing.value = false
            if (success) {
                _showSyncSuccessTooltip.value = true
                delay(2500)
                _showSyncSuccessTooltip.value = false
            }
        }
    }

    /**
     * Daily reset keyed on the stored ISO date: when it differs from today, the derived counters,
     * the goal and coin marks and the day's prefs are zeroed and today is stored. _steps itself is
     * left for the service or Room to supply. Called at creation and on every pedometer emission,
     * so it does nothing when the date matches.
     */
    private fun resetDailyDataIfNeeded() {
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        val lastActiveDate = prefs.getString("last_active_date", "")

        if (today != lastActiveDate) {
            _caloriesBurned.value = 0.0
            _distanceInKm.value = 0.0
            _dailyCoins.value = 0
            lastTargetAchievedAtSteps = 0
            lastCoinNotificationSteps = 0

            prefs.edit {
                putString("last_active_date", today)
                putLong("duration_today", 0)
                putLong("last_step_timestamp", 0L)
                putInt("last_coin_notification_steps", 0)
                putInt("raw_steps_today", 0)
            }
        }
    }

    /**
     * Aligns Room with a server total. With an empty local history the whole server total is
     * stored under yesterday, so today starts at zero. Otherwise today's row becomes the server
     * total minus the other days: server 50,000 and Room 48,000 with 3,000 today leave 45,000 on
     * other days and 5,000 for today.
     */
    fun updateLocalDatabaseFromServer(user: User) {
        viewModelScope.launch(Dispatchers.IO) {
            val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            val currentTotalDbSteps = stepDao.getTotalStepsOnce()

            if (currentTotalDbSteps == 0L && user.totalSteps > 0) {
                val yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE)
                stepDao.insertOrUpdateStepData(StepData(yesterday, user.totalSteps.toInt()))
                withContext(Dispatchers.Main) {
                    _steps.value = 0
                    _distanceInKm.value = 0.0
                    _caloriesBurned.value = 0.0
                    _dailyCoins.value = 0
                }
            } else {
                val todaySteps = stepDao.getStepsForDateOnce(today)
                val stepsToInsertToday = user.totalSteps - (currentTotalDbSteps - todaySteps)

                // A negative result, where other days already exceed the server total, writes
                // nothing and keeps the shown figures.
                if (stepsToInsertToday >= 0) {
                    stepDao.insertOrUpdateStepData(StepData(today, stepsToInsertToday.toInt()))
                    withContext(Dispatchers.Main) {
                        _steps.value = stepsToInsertToday.toInt()
                        _distanceInKm.value = (stepsToInsertToday * 0.762) / 1000.0
                        _caloriesBurned.value = stepsToInsertToday * 0.04
                        _dailyCoins.value = (stepsToInsertToday.toInt() / 1250) * 100
                    }
                }
            }

            val context = getApplication<Application>().applicationContext
            // A running service is sent a RECALIBRATE intent after the rows are written.
            if (ServiceState.isRunning.value) {
                val recalibrateIntent = Intent(context, StepCounterService::class.java).apply {
                    action = "RECALIBRATE"
                }
                ContextCompat.startForegroundService(context, recalibrateIntent)
            }
        }
    }

    /**
     * The service gets the shown step count as its starting value for today, so a call made before
     * the initial Room read finishes passes the older value.
     */
    fun startPedometerService(context: Context) {
        val serviceIntent = Intent(context, StepCounterService::class.java).apply {
            action = "START"
            putExtra("initial_steps_today", _steps.value)
        }
        ContextCompat.startForegroundService(context, serviceIntent)
        scheduleServiceCheckWorker(context)
        scheduleGoalNotificationWorker(context)
        // Daily sync job, also KEEP, so restarting the service keeps the existing schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "NightlySyncWorker", ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequestBuilder<NightlySyncWorker>(1, TimeUnit.DAYS).build()
        )
    }

    private fun scheduleGoalNotificationWorker(context: Context) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build()
        // The first run waits for the next 18:00, the hour of the goal reminder.
        val now = LocalDateTime.now()
        // At 19:30 today's 18:00 has passed, so the first run is tomorrow at 18:00, 22.5 hours
        // away; at 09:00 it is 9 hours away. KEEP means later starts don't recompute this delay.
        val next = now.with(LocalTime.of(18, 0)).let { if (it.isAfter(now)) it else it.plusDays(1) }
        val workRequest = PeriodicWorkRequestBuilder<GoalNotificationWorker>(1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .setInitialDelay(Duration.between(now, next).toMillis(), TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "GoalNotificationWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )
    }

    /**
     * Pause, resume and stop only send an action string through startForegroundService; the
     * service handles the change.
     */
    fun pausePedometer(context: Context) {
        val serviceIntent = Intent(context, StepCounterService::class.java).apply { action = "PAUSE" }
        ContextCompat.startForegroundService(context, serviceIntent)
    }

    fun resumePedometer(context: Context) {
        val serviceIntent = Intent(context, StepCounterService::class.java).apply { action = "RESUME" }
        ContextCompat.startForegroundService(context, serviceIntent)
    }

    fun stopPedometerService(context: Context) {
        val serviceIntent = Intent(context, StepCounterService::class.java).apply { action = "STOP" }
        ContextCompat.startForegroundService(context, serviceIntent)
    }

    private suspend fun saveCurrentStepsToDb() {
        initialLoad.join()
        val stepsToSave = _steps.value
        if (stepsToSave >= 0) {
            val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            withContext(Dispatchers.IO) {
                stepDao.insertOrUpdateStepData(StepData(today, stepsToSave))
                Log.d("ViewModel", "Current steps ($stepsToSave) saved to DB.")
            }
        }
    }

    /**
     * Same sequence as syncUserDataToServerOnExit: persist today's count, then push totals, with
     * no pull from the server.
     */
    fun saveFinalSteps() {
        viewModelScope.launch {
            saveCurrentStepsToDb()
            syncDataToServer()
        }
    }

    /**
     * Sensor callbacks are empty; this listener is only ever unregistered in stopOtherSensors.
     */
    override fun onSensorChanged(event: SensorEvent?) {}
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private var sensorManager: SensorManager? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    fun syncUserDataToServerOnExit() {
        viewModelScope.launch {
            saveCurrentStepsToDb()
            syncDataToServer()
        }
    }

    /**
     * Only obtains the SensorManager; the updates actually started here are GPS location updates.
     */
    private fun startOtherSensors(context: Context) {
        if (sensorManager == null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        startLocationUpdates(context)
    }

    private fun stopOtherSensors() {
        sensorManager?.unregisterListener(this)
        stopLocationUpdates()
        _currentSpeed.value = 0.0
    }

    private fun startLocationUpdates(context: Context) {
        if (locationManager == null) {
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The listener is created once with the manager; location speed is in m/s, so * 3.6
            // gives km/h, and 1.5 m/s shows as 5.4.
            locationListener = LocationListener { location -> _currentSpeed.value = location.speed * 3.6 }
        }
        // Without fine location permission no updates are requested and the speed stays unchanged.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Requests GPS fixes at most every 5 s and only after 10 m of movement.
            locationListener?.let { locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10f, it) }
        }
    }

    private fun stopLocationUpdates() {
        locationListener?.let { locationManager?.removeUpdates(it) }
    }

    // The pause-state collector ends with the scope, so the sensors it started are released here.
    override fun onCleared() {
        stopOtherSensors()
        super.onCleared()
    }

    private fun vibrate(context: Context) {
        // Fixed 200 ms buzz; API 26 and later take a VibrationEffect, older versions take the
        // duration directly.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(200)
        }
    }

    private fun showCoinNotification(context: Context, newCoins: Int) {
        // Respects the user's coin notification setting; the coins are already credited when this
        // returns early.
        if (!NotificationPrefsManager.areCoinNotificationsEnabled(context)) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = NotificationCompat.Builder(context, "coin_channel")
            .setSmallIcon(R.drawable.ic_notification_walk)
            .setContentTitle("تبریک! جایزه جدید!")
            .setContentText("شما $newCoins سکه برای قدم‌هایتان دریافت کردید.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // Millisecond time truncated to Int serves as the id, so successive awards usually get
        // different ids and stack instead of replacing one another.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    /**
     * Drops seconds and wraps minutes: 5,430,000 ms is 90.5 minutes, shown as 1h.30m.
     */
    fun formatDuration(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        return String.format(Locale.getDefault(), "%dh.%dm", hours, minutes)
    }

    /**
     * Fixed US grouping whatever the device locale, so 12345 becomes 12,345.
     */
    fun formatNumber(number: Int): String {
        return NumberFormat.getNumberInstance(Locale.US).format(number)
    }
}
