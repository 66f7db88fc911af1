/*
 * Holds the settings screen's state: three notification toggles read from NotificationPrefsManager
 * at construction, server app settings, a news list with a loading flag, an unread-news dot, and
 * app update info. Construction launches three coroutines that fetch settings, news and the latest
 * news id, while the update check runs only when checkForUpdate is called. The dot compares the
 * server's latest news id with the last id stored on the device. markNewsAsSeen saves the id that
 * checkForNewNews cached, so it persists nothing until that call has succeeded. Toggle handlers
 * first update Compose state, then persist the choice and start or cancel timers or WorkManager
 * jobs.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Compose state seeded from stored preferences; the setter is private so changes go through
     * the on...Changed handlers, which also persist them.
     */
    var coinNotificationsEnabled by mutableStateOf(NotificationPrefsManager.areCoinNotificationsEnabled(application))
        private set

    var inactivityNotificationsEnabled by mutableStateOf(NotificationPrefsManager.areInactivityNotificationsEnabled(application))
        private set

    var goalNotificationsEnabled by mutableStateOf(NotificationPrefsManager.areGoalNotificationsEnabled(application))
        private set

    /**
     * Stays null until fetchAppSettings gets a successful response; a failed call or exception
     * keeps the previous value.
     */
    var appSettings by mutableStateOf<AppSettingsResponse?>(null)
        private set

    private val _newsList = MutableStateFlow<List<NewsItem>>(emptyList())
    val newsList: StateFlow<List<NewsItem>> = _newsList.asStateFlow()

    private val _isNewsLoading = MutableStateFlow(false)
    val isNewsLoading: StateFlow<Boolean> = _isNewsLoading.asStateFlow()

    private val _showNotificationDot = MutableStateFlow(false)
    val showNotificationDot: StateFlow<Boolean> = _showNotificationDot.asStateFlow()

    private val _updateInfo = MutableStateFlow<AndroidVersionInfo?>(null)
    val updateInfo: StateFlow<AndroidVersionInfo?> = _updateInfo.asStateFlow()

    private val _isUpdateRequired = MutableStateFlow(false)
    val isUpdateRequired: StateFlow<Boolean> = _isUpdateRequired.asStateFlow()

    /**
     * Latest news id from the last successful checkForNewNews; 0 means none was fetched yet, which
     * markNewsAsSeen treats as nothing to save.
     */
    private var latestNewsIdFromServer: Int = 0

    /**
     * Each call launches its own coroutine, so the three requests run concurrently and finish in
     * no fixed order.
     */
    init {
        fetchAppSettings()
        fetchNews()
        checkForNewNews()
    }



    /**
     * Stores the server's Android version info whenever it arrives, and flags a required update
     * only when the installed version code is positive and below the minimum required one; for
     * example current 5 with minimum 7 sets the flag, while current 0 or 7 does not. Nothing here
     * ever sets the flag back to false.
     */
    fun checkForUpdate(context: Context) {
        viewModelScope.launch {
            Log.d("SettingsViewModel_Update", "Starting update check...")
            try {
                val response = RetrofitInstance.api.checkAppVersion()

                if (response.isSuccessful) {
                    val androidInfo = response.body()?.android
                    if (androidInfo != null) {
                        _updateInfo.value = androidInfo // Güncelleme bilgisini her durumda state'e kaydet

                        val currentVersionCode = AppUtils.getCurrentVersionCode(context)
                        Log.d(
                            "SettingsViewModel_Update",
                            "Current Version: $currentVersionCode, Min Required: ${androidInfo.minimumRequiredVersionCode}"
                        )

                        // Mevcut sürüm en az 1 olmalı VE API'deki minimum zorunlu sürümden küçük olmalı.
                        if (currentVersionCode > 0 && currentVersionCode < androidInfo.minimumRequiredVersionCode) {
                            _isUpdateRequired.value = true
                            Log.d("SettingsViewModel_Update", "Update IS required.")
                        } else {
                            Log.d("SettingsViewModel_Update", "Update is NOT required.")
                        }
                    }
                } else {
                    Log.e("SettingsViewModel_Update", "API call failed: ${response.code()} - ${response.message()}")
                }
            } catch (e: Exception) {
                Log.e("SettingsViewModel_Update", "An exception occurred during update check", e)
            }
        }
    }

    /**
     * Shows the dot only when the server's latest id is greater than the last seen id on the
     * device, e.g. server 12 against stored 10 shows it, while equal ids hide it; a failed
     * response, an empty body or an exception also hides it.
     */
    fun checkForNewNews() {
        viewModelScope.launch {
            Log.d("NotificationCheck", "Starting to check for new news...")
            try {
                val response = RetrofitInstance.api.getLatestNewsId()

                if (response.isSuccessful && response.body() != null) {
                    latestNewsIdFromServer = response.body()!!.latestId

                    val lastSeenNewsId = NotificationPrefsManager.getLastSeenNewsId(application)

                    Log.d("NotificationCheck", "Latest ID from Server: $latestNewsIdFromServer")
                    Log.d("NotificationCheck", "Last Seen ID on Device: $lastSeenNewsId")

                    _showNotificationDot.value = latestNewsIdFromServer > lastSeenNewsId
                    Log.d("NotificationCheck", "Does user have new news? -> ${_showNotificationDot.value}")
                } else {
                    Log.e("NotificationCheck", "API call failed: ${response.code()} - ${response.message()}")
                    _showNotificationDot.value = false
                }
            } catch (e: Exception) {
                Log.e("NotificationCheck", "An exception occurred", e)
                _showNotificationDot.value = false
            }
        }
    }

    /**
     * Saves the cached server id only when one was fetched, so before checkForNewNews succeeds the
     * stored id is unchanged and a later check can show the dot again; the dot is cleared in
     * either case.
     */
    fun markNewsAsSeen() {
        if (latestNewsIdFromServer > 0) {
            NotificationPrefsManager.saveLastSeenNewsId(application, latestNewsIdFromServer)
        }
        _showNotificationDot.value = false
    }

    fun fetchAppSettings() {
        viewModelScope.launch {
            // User id and token come from the "gameto_prefs" file; a missing id becomes -1, and a
            // missing token still produces the Bearer prefix.
            val sharedPrefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
            val userId = sharedPrefs.getLong("user_id", -1L)
            val authToken = "Bearer ${sharedPrefs.getString("auth_token", "")}"
            Log.d("SettingsViewModel_Settings", "Fetching app settings... UserID: $userId")
            try {
                val response = RetrofitInstance.api.getAppSettings(authToken, userId)
                if (response.isSuccessful) {
                    // A successful response with no body sets appSettings to null.
                    appSettings = response.body()
                    Log.d("SettingsViewModel_Settings", "App settings fetched successfully.")
                } else {
                    Log.e("SettingsViewModel_Settings", "API call failed: ${response.code()} - ${response.message()}")
                }
            } catch (e: Exception) {
                Log.e("SettingsViewModel_Settings", "An exception occurred fetching app settings", e)
            }
        }
    }

    /**
     * A non-successful response keeps the previous list while an exception empties it; the finally
     * block clears the loading flag on every path.
     */
    fun fetchNews() {
        viewModelScope.launch {
            _isNewsLoading.value = true
            try {
                val response = RetrofitInstance.api.getNews()
                if (response.isSuccessful && response.body() != null) {
                    _newsList.value = response.body()!!
                }
            } catch (e: Exception) {
                _newsList.value = emptyList()
            } finally {
                _isNewsLoading.value = false
            }
        }
    }

    fun onCoinNotificationChanged(enabled: Boolean) {
        coinNotificationsEnabled = enabled
        NotificationPrefsManager.setCoinNotificationsEnabled(application, enabled)
    }

    fun onInactivityNotificationChanged(enabled: Boolean) {
        inactivityNotificationsEnabled = enabled
        NotificationPrefsManager.setInactivityNotificationsEnabled(application, enabled)
        // Enabling restarts the inactivity timer and disabling cancels it, so the timer follows
        // the toggle.
        if (enabled) StepCounterManager.resetInactivityTimer(application)
        else StepCounterManager.cancelInactivityTimer(application)
    }

    fun onGoalNotificationChanged(enabled: Boolean) {
        goalNotificationsEnabled = enabled
        NotificationPrefsManager.setGoalNotificationsEnabled(application, enabled)
        // Enabling schedules the one-time worker; disabling cancels it by the same unique work
        // name used when it was scheduled.
        if (enabled) {
            scheduleDailyGoalWorker()
        } else {
            WorkManager.getInstance(application).cancelUniqueWork("GoalNotificationWorker")
        }
    }

    /**
     * The delay runs to the next 18:00 local time: at 17:30 it is 30 minutes, and at 19:00 the
     * target moves to tomorrow, giving 23 hours.
     */
    private fun scheduleDailyGoalWorker() {
        val workManager = WorkManager.getInstance(application)
        val currentCalendar = Calendar.getInstance()
        val eighteenHundredHoursCalendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 18)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        if (currentCalendar.after(eighteenHundredHoursCalendar)) {
            eighteenHundredHoursCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        val initialDelay = eighteenHundredHoursCalendar.timeInMillis - currentCalendar.timeInMillis
        val goalWorkRequest = OneTimeWorkRequestBuilder<GoalNotificationWorker>()
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .addTag("GoalNotificationWorker")
            .build()
        // REPLACE cancels any pending request with this unique name, so repeated toggling leaves
        // at most one scheduled run, and the request runs once.
        workManager.enqueueUniqueWork(
            "GoalNotificationWorker",
            ExistingWorkPolicy.REPLACE,
            goalWorkRequest
        )
    }
}
