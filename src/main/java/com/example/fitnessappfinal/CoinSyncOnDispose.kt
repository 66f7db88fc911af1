package com.example.fitnessappfinal

import androidx.compose.runtime.DisposableEffectResult

// وقتی صفحه بسته شد، اگر سکه‌ای تغییر کرده بود، در DataManager ذخیره شود
class CoinSyncOnDispose(
    private val viewModel: ReferralViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // A null latestTotalCoins skips syncing. Both sides compare as Int, so fractional
        // differences never trigger an update.
        viewModel.latestTotalCoins?.let { newTotal ->
            // فقط اگر سکه جدید با سکه فعلی متفاوت بود، آپدیت کن
            if (newTotal.toInt() != UserDataManager.totalCoins.value.toInt()) {
                UserDataManager.updateCoins(newTotal.toInt())
            }
        }
    }
}
