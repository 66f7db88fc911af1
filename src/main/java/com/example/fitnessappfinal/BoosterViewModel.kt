/*
 * Loads the signed-in user's purchasable boosters and handles buying one. State reaches the UI
 * through StateFlows, and one-off messages go through a channel. Construction starts the fetch,
 * which is why isLoading begins true. A purchase click checks the two-booster limit in
 * UserDataManager, then sends the "test" gateway to verifyPurchase. On success, verifyPurchase
 * hands the returned user data to UserDataManager and raises AppEvents.boosterPurchasedEvent. Both
 * network calls read user_id and auth_token from the same preferences file.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class BoosterViewModel(application: Application) : AndroidViewModel(application) {
    private val api = RetrofitInstance.api
    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)

    private val _boosters = MutableStateFlow<List<Booster>>(emptyList())
    val boosters: StateFlow<List<Booster>> = _boosters.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isVerifyingPurchase = MutableStateFlow(false)
    val isVerifyingPurchase: StateFlow<Boolean> = _isVerifyingPurchase.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * This is an unbuffered channel, so send suspends until a collector receives the message. Each
     * message reaches only one collector, and unlike the StateFlows nothing is replayed.
     */
    private val _toastMessage = Channel<String>()
    val toastMessage: Flow<String> = _toastMessage.receiveAsFlow()

    init {
        fetchBoosterList()
    }

    private fun fetchBoosterList() {
        viewModelScope.launch {
            _isLoading.value = true
            // -1 marks a missing user id. The early return clears isLoading itself, because it
            // skips the finally block below.
            val userId = prefs.getLong("user_id", -1L)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L || authToken.isBlank()) {
                _errorMessage.value = "خطا: کاربر وارد نشده است."
                _isLoading.value = false
                return@launch
            }
            try {
                val response = api.getBoosterList(authToken, userId)
                if (response.isSuccessful) {
                    // A missing body gives an empty list instead of keeping the previous one.
                    _boosters.value = response.body()?.boosters ?: emptyList()
                    _errorMessage.value = null
                } else {
                    _errorMessage.value = "خطا در دریافت لیست از سرور."
                }
            } catch (e: Exception) {
                Log.e("BoosterViewModel", "Error fetching booster list", e)
                _errorMessage.value = "مشکل در اتصال به اینترنت."
            } finally {
                // This clears the loading flag after success, an HTTP error or an exception.
                _isLoading.value = false
            }
        }
    }

    fun onPurchaseClick(booster: Booster) {
        Log.d("BoosterViewModel", "--- onPurchaseClick called for: ${booster.name} ---")
        Log.d("BoosterViewModel", "Checking gateway: '${booster.paymentGateway}'")

        // ۱. قاعدهٔ ۲ تا بوستر را بررسی می‌کنیم
        val activeBoostersCount = UserDataManager.activeBoosters.value.size
        // The limit reads the current snapshot of active boosters. With 2 already active, the
        // click only sends a message and nothing is verified.
        if (activeBoostersCount >= 2) {
            Log.w("BoosterViewModel", "Purchase blocked. User already has $activeBoostersCount active boosters.")
            // send is a suspend call, so it is launched because onPurchaseClick is not suspending.
            viewModelScope.launch {
                _toastMessage.send("شما در حال حاضر حداکثر تعداد بوستر فعال (۲ عدد) را دارید.")
            }
            return
        }

        // ۲. حالت تست را مدیریت می‌کنیم
        if (booster.paymentGateway == "test") {
            Log.d("BoosterViewModel", "Gateway is 'test'. Proceeding to verify purchase.")
            // The test gateway skips any payment step and sends a fixed token straight to server
            // verification.
            verifyPurchase(booster, "test_purchase_token")
            return
        }

        // ۳. اگر حالت تست نبود، یعنی نیاز به SDK است
        Log.e("BoosterViewModel", "Gateway is NOT 'test'. Real payment SDK integration is needed.")
        // Any other gateway stops here with a message naming it, and no request is sent.
        viewModelScope.launch {
            _toastMessage.send("این درگاه هنوز پیاده‌سازی نشده است: ${booster.paymentGateway}")
        }
    }

    // تابع تایید خرید
    fun verifyPurchase(booster: Booster, purchaseToken: String) {
        viewModelScope.launch {
            // This clears any old error. Later failures go to the toast channel, not errorMessage.
            _isVerifyingPurchase.value = true
            _errorMessage.value = null
            val userId = prefs.getLong("user_id", -1L)
            val authToken = "Bearer ${prefs.getString("auth_token", "")}"
            if (userId == -1L || authToken.isBlank()) {
                _errorMessage.value = "خطا: کاربر وارد نشده است."
                _isVerifyingPurchase.value = false
                return@launch
            }
            // The SKU comes from the gateway's own SKU field. Any other gateway, including
            // "test", sends the fixed test SKU.
            val verificationRequest = PurchaseVerificationRequest(
                gateway = booster.paymentGateway,
                boosterId = booster.id,
                purchaseToken = purchaseToken,
                orderId = null,
                sku = when(booster.paymentGateway) {
                    "myket" -> booster.skuMyket
                    "bazaar" -> booster.skuBazaar
                    else -> "test_sku" // شناسه SKU موقت
                }
            )
            try {
                val response = api.verifyBoosterPurchase(authToken, userId, verificationRequest)
                // Success needs both a 2xx status and success == true in the body. A 2xx with
                // success false takes the else branch.
                if (response.isSuccessful && response.body()?.success == true) {
                    // A null userData leaves the user unchanged and fires no event.
                    response.body()?.userData?.let {
                        UserDataManager.updateUserAfterBoosterPurchase(it)
                        AppEvents.boosterPurchasedEvent.value = true
                    }
                } else {
                    val errorBodyText = response.errorBody()?.string()
                    // The message is chosen in order: the body's message, then the error body
                    // text, then a fixed fallback.
                    val errorMsg = response.body()?.message ?: errorBodyText ?: "خطا در تایید خرید."
                    _toastMessage.send(errorMsg)
                }
            } catch (e: Exception) {
                Log.e("BoosterViewModel", "Error verifying purchase", e)
                _toastMessage.send("مشکل در اتصال به اینترنت.")
            } finally {
                // This resets the verifying flag on every outcome, exceptions included.
                _isVerifyingPurchase.value = false
            }
        }
    }
}
