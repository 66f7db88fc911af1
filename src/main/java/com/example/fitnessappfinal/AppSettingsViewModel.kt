/*
 * Loads server feature settings when the ViewModel is created and exposes them as a StateFlow,
 * with a Compose-observable loading flag around the request. fetchAppSettings reads the stored
 * user id and token from shared preferences. With no stored user id it skips the network, and
 * otherwise it calls getAppSettings. Every path except a successful response with an empty body
 * leaves a non-null settings value, and the loading flag ends false on every path.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AppSettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as null, so observers see null until fetchAppSettings assigns a value.
     */
    private val _settings = MutableStateFlow<AppSettingsResponse?>(null)
    val settings: StateFlow<AppSettingsResponse?> = _settings.asStateFlow()

    private val prefs: SharedPreferences = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api

    /**
     * Backed by Compose state, so composables that read isLoading recompose when it changes. It
     * starts true because init launches a fetch straight away.
     */
    private val isLoadingState = mutableStateOf(true)
    val isLoading: Boolean get() = isLoadingState.value

    private fun setLoading(isLoading: Boolean) {
        isLoadingState.value = isLoading
    }

    init {
        fetchAppSettings()
    }

    /**
     * Can be called again to refresh. Each call launches its own coroutine in viewModelScope, so
     * overlapping calls race and the last to finish sets the value.
     */
    fun fetchAppSettings() {
        viewModelScope.launch {
            setLoading(true)
            // -1 marks a missing user id and is tested just below.
            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer " + prefs.getString("auth_token", "")

            // A logged-out user gets defaults with only the chest and league flags on, and no
            // request is made.
            if (userId == -1L) {
                _settings.value = AppSettingsResponse(
                    isChestEnabled = true,
                    isLeagueEnabled = true,
                    isMarathonLeagueEnabled = false,
                    isSuperheroLeagueEnabled = false,
                    isLeagueHistoryEnabled = false,
                    boosterPurchaseMethod = "in_app",
                    isIntroTourEnabled = false
                )
                setLoading(false)
                // The early return sits outside the try, so loading is cleared by hand on the line
                // above instead of by the finally block.
                return@launch
            }

            try {
                val response = api.getAppSettings(token, userId)
                if (response.isSuccessful) {
                    // body() can be null for a successful response with an empty body, and then
                    // settings stays null.
                    _settings.value = response.body()
                } else {
                    // On an HTTP error code every league feature is turned on, unlike the
                    // logged-out defaults, where marathon, superhero and history are off.
                    _settings.value = AppSettingsResponse(
                        isChestEnabled = true,
                        isLeagueEnabled = true,
                        isMarathonLeagueEnabled = true, // Maraton hiba estén legyen bekapcsolva
                        isSuperheroLeagueEnabled = true,
                        isLeagueHistoryEnabled = true,
                        boosterPurchaseMethod = "in_app", // Alapértelmezett
                        isIntroTourEnabled = false
                    )
                }
            } catch (e: Exception) {
                // Exceptions such as network or parsing failures get the same all-leagues-on
                // fallback as HTTP errors.
                _settings.value = AppSettingsResponse(
                    isChestEnabled = true,
                    isLeagueEnabled = true,
                    isMarathonLeagueEnabled = true, // Maraton hiba estén legyen bekapcsolva
                    isSuperheroLeagueEnabled = true,
                    isLeagueHistoryEnabled = true,
                    boosterPurchaseMethod = "in_app", // Alapértelmezett
                    isIntroTourEnabled = false
                )
            } finally {
                // Runs after success, error or exception, so the flag never stays true after a
                // request.
                setLoading(false)
            }
        }
    }
}
