/*
 * Callback that refreshes user data and app settings from the server when a connection exists, or
 * else shows a short toast asking the user to connect.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.widget.Toast

class SyncAndCheckService(
    private val context: Context,
    private val stepCounterViewModel: StepCounterViewModel,
    private val settingsViewModel: SettingsViewModel
) : () -> Unit {

    override fun invoke() {
        if (NetworkUtils.isInternetAvailable(context)) {
            stepCounterViewModel.syncUserDataFromServer()
            settingsViewModel.fetchAppSettings()
        } else {
            Toast.makeText(context, "برای همگام‌سازی، لطفاً به اینترنت متصل شوید.", Toast.LENGTH_SHORT).show()
        }
        // This runs whether or not the network was available, so the service check does not depend
        // on connectivity.
        stepCounterViewModel.checkAndRestartServiceIfNeeded(context)
    }
}
