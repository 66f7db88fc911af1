/*
 * Uploads the locally stored step totals and coin balance to the server as a background
 * WorkManager job. doWork reads the user id and auth token from the "gameto_prefs" preferences and
 * exits early when either is missing. Otherwise it works on the IO dispatcher: it asks the Room
 * step DAO for all-time and current-month steps and derives the monthly distance from them. It
 * then sends one SaveDataRequest through the shared Retrofit API, and the response decides which
 * Result WorkManager receives.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.fitnessappfinal.database.AppDatabase
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NightlySyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Log.d("NightlySyncWorker", "Worker started for nightly sync.")
        val prefs = applicationContext.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
        val db = AppDatabase.getDatabase(applicationContext)
        val stepDao = db.stepDao()
        val apiService = RetrofitInstance.api

        // -1 means no user is saved; together with a blank token it stands for logged out.
        val userId = prefs.getLong("user_id", -1L)
        val authToken = prefs.getString("auth_token", "")
        val authHeader = "Bearer $authToken"

        if (userId == -1L || authToken.isNullOrBlank()) {
            Log.d("NightlySyncWorker", "User not logged in. Skipping sync.")
            // Success rather than failure or retry, so no backoff retry is queued while nobody is
            // logged in.
            return Result.success()
        }

        return withContext(Dispatchers.IO) {
            try {
                val totalSteps = stepDao.getTotalStepsOnce()
                // The month query receives the current year-month plus "-%", giving the pattern
                // yyyy-MM-%.
                val currentMonthPrefix = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy-MM"))
                val monthSteps = stepDao.getStepsForMonthOnce("$currentMonthPrefix-%")
                // For example, 10,000 steps this month give 10,000 × 0.762 / 1000 = 7.62 km; the
                // all-time total plays no part in distance.
                val distanceKm = (monthSteps * 0.762) / 1000.0
                val totalCoins = prefs.getInt("total_coins", 0)

                val payload = SaveDataRequest(
                    totalSteps = totalSteps,
                    totalCoins = totalCoins,
                    monthlySteps = monthSteps,
                    monthlyDistance = distanceKm
                )

                val response = apiService.saveData(authHeader, userId, payload)
                if (response.isSuccessful) {
                    Log.d("NightlySyncWorker", "Nightly sync successful.")
                    return@withContext Result.success()
                } else {
                    Log.e("NightlySyncWorker", "Nightly sync failed with code: ${response.code()}")
                    // An HTTP error status asks WorkManager to retry with backoff, while a thrown
                    // exception below ends the run as failure with no retry.
                    return@withContext Result.retry()
                }
            } catch (e: Exception) {
                Log.e("NightlySyncWorker", "Nightly sync failed with exception.", e)
                return@withContext Result.failure()
            }
        }
    }
}
