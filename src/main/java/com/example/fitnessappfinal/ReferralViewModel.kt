/*
 * Loads the signed-in user's referral details from the backend into Compose state. Construction
 * starts a fetch, and each fetch reads the stored user id and token, calls the API, and on a
 * successful response fills referralInfo and latestTotalCoins. isLoading is set before and cleared
 * after this work.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ReferralViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api

    var referralInfo by mutableStateOf<ReferralInfoResponse?>(null)

    var isLoading by mutableStateOf(true)

    // یک State برای نگهداری جدیدترین مقدار سکه کاربر
    var latestTotalCoins by mutableStateOf<Int?>(null)
        private set

    init {
        fetchReferralInfo()
    }

    fun fetchReferralInfo() {
        viewModelScope.launch {
            isLoading = true
            val userId = prefs.getLong("user_id", -1L)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            // A missing user id (the stored default of -1) ends the fetch without a network call
            // and keeps any earlier data.
            if (userId == -1L) {
                isLoading = false
                return@launch
            }
            try {
                val response = api.getReferralInfo(authToken, userId)
                if (response.isSuccessful) {
                    referralInfo = response.body()
                    // ذخیره جدیدترین مقدار سکه در State
                    latestTotalCoins = response.body()?.currentTotalCoins
                }
            } catch (e: Exception) {
                // خطا نادیده گرفته می‌شود
            } finally {
                // Runs after success, an HTTP error or an exception, so the loading flag is
                // cleared on every path, and failed calls keep old data.
                isLoading = false
            }
        }
    }
}
