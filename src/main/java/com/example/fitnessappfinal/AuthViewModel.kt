/*
 * Runs the app's phone-number login flow for the UI: requestCode asks for a code, verifyCode
 * checks it, and register creates an account. Each call runs in viewModelScope, answers through a
 * callback, and exposes progress and the last failure as StateFlows. Successful logins and
 * registrations pass the returned User to saveUserSession, which stores it in the "gameto_prefs"
 * SharedPreferences and in UserDataManager. syncUserAfterLogin later reads the stored id and token
 * to fetch fresh user data and hand it to a StepCounterViewModel.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs: SharedPreferences = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Holds the last failure message; no request resets it, so it stays set until clearError is
     * called.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun requestCode(mobile: String, onResult: (Boolean) -> Unit) {
        // onResult runs inside the coroutine after the request ends, before finally sets isLoading
        // back to false.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = api.requestCode(RequestCodeRequest(mobile))
                // A non-2xx status counts as a failure here; only thrown exceptions, such as I/O
                // errors, reach the network-error branch.
                if (response.isSuccessful) {
                    onResult(true)
                } else {
                    _error.value = "خطا در ارسال کد"
                    onResult(false)
                }
            } catch (e: Exception) {
                _error.value = "خطای شبکه. لطفاً اتصال اینترنت خود را بررسی کنید."
                onResult(false)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * On any successful body onResult gets the whole response, whatever its status, so callers
     * decide what to do with statuses other than login; null means an HTTP failure or a network
     * error.
     */
    fun verifyCode(mobile: String, code: String, onResult: (VerifyCodeResponse?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = api.verifyCode(VerifyCodeRequest(mobile, code))
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    // The session is saved only for a "login" response that carries user data.
                    if (body.status == "login" && body.userData != null) {
                        saveUserSession(body.userData)
                    }
                    onResult(body)
                } else {
                    _error.value = "کد وارد شده صحیح نیست."
                    onResult(null)
                }
            } catch (e: Exception) {
                _error.value = "خطای شبکه. لطفاً اتصال اینترنت خود را بررسی کنید."
                onResult(null)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun register(mobile: String, fullName: String, referralCode: String?, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = api.register(RegisterRequest(mobile, fullName, referralCode))
                if (response.isSuccessful && response.body() != null) {
                    // The register response body is itself a User, so it is saved directly as the
                    // session.
                    saveUserSession(response.body()!!)
                    onResult(true)
                } else {
                    _error.value = "خطا در ثبت‌نام. لطفاً دوباره تلاش کنید."
                    onResult(false)
                }
            } catch (e: Exception) {
                _error.value = "خطای شبکه. لطفاً اتصال اینترنت خود را بررسی کنید."
                onResult(false)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Touches neither isLoading nor error: a non-success response is ignored and an exception is
     * only logged.
     */
    fun syncUserAfterLogin(stepCounterViewModel: StepCounterViewModel) {
        viewModelScope.launch {
            val userId = prefs.getLong("user_id", -1L)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            // -1 is the default when no session was ever saved, so the sync stops without sending
            // any request.
            if (userId == -1L) return@launch

            try {
                val response = api.getUserData(authToken, userId)
                if (response.isSuccessful && response.body() != null) {
                    val freshUserData = response.body()!!
                    // Must run before the flag below is set to true, because saveUserSession
                    // resets is_synced_after_login to false.
                    saveUserSession(freshUserData)
                    stepCounterViewModel.updateLocalDatabaseFromServer(freshUserData)
                    prefs.edit().putBoolean("is_synced_after_login", true).apply()
                    Log.d("AuthViewModel", "User data synced successfully after login.")
                }
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Failed to sync user data after login", e)
            }
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    private fun saveUserSession(user: User) {
        prefs.edit().apply {
            putLong("user_id", user.id)
            putString("auth_token", user.authToken)
            putString("full_name", user.fullName)
            putString("mobile", user.mobile)
            putInt("total_coins", user.totalCoins)
            putString("league_name", user.leagueName)
            putString("email", user.email)
            putString("profile_image_url", user.profileImageUrl)
            putString("bank_card_number", user.bankCardNumber)
            // Every newly saved session starts unsynced; only a completed syncUserAfterLogin sets
            // this flag to true.
            putBoolean("is_synced_after_login", false)
            apply()
        }
        UserDataManager.saveUser(user)
    }

    fun clearError() {
        _error.value = null
    }

    fun showToast(message: String) {
        // Uses the application context, so the toast keeps no reference to any Activity.
        Toast.makeText(getApplication<Application>(), message, Toast.LENGTH_SHORT).show()
    }
}
