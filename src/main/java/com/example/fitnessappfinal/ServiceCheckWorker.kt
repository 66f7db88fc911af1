package com.example.fitnessappfinal

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class ServiceCheckWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        Log.d("ServiceCheckWorker", "Worker is running. Checking service status...")

        // خواندن "تصمیم" کاربر از حافظه
        val prefs = context.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
        // Defaults to false, so with no saved choice the service is never restarted.
        val shouldBeRunning = prefs.getBoolean("service_was_running", false)

        // چک کردن وضعیت واقعی سرویس
        // تحلیل و رفع مشکل
        if (shouldBeRunning && !StepCounterService.isServiceRunning) {
            // Reached only when the saved flag asks for the service but it is not running.
            Log.w("ServiceCheckWorker", "Service was found dead. Restarting it now.")
            try {
                val serviceIntent = Intent(context, StepCounterService::class.java).apply {
                    // The service receives this START action together with -1 as
                    // initial_steps_today.
                    action = "START"
                    // ارسال یک علامت مخصوص برای اینکه سرویس بداند خودکار ری‌استارت شده
                    putExtra("initial_steps_today", -1)
                }
                // استفاده از ContextCompat برای اطمینان از سازگاری با نسخه‌های جدید اندروید
                ContextCompat.startForegroundService(context, serviceIntent)
                Log.i("ServiceCheckWorker", "Service restart command sent.")
            } catch (e: Exception) {
                Log.e("ServiceCheckWorker", "Failed to restart service.", e)
                // A failed restart ends this run as a failure rather than a retry.
                return Result.failure()
            }
        } else {
            // isServiceRunning is read again here, so the logged value can differ from the one
            // checked above.
            Log.d(
                "ServiceCheckWorker",
                "Service status is OK. (Supposed to run: $shouldBeRunning, Actually running: ${StepCounterService.isServiceRunning})"
            )
        }

        // گزارش موفقیت‌آمیز بودن کار
        return Result.success()
    }
}
