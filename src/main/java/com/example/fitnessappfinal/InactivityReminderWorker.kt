/*
 * Posts a single walk reminder when inactivity notifications are enabled and does nothing else. It
 * never enqueues a follow-up run.
 */
package com.example.fitnessappfinal

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Runs 2 h after the last coin block (StepCounterManager.resetInactivityTimer) and reminds the
 * user to walk, unless inactivity notifications are turned off.
 */
class InactivityReminderWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Even when the setting is off, the run reports success, so WorkManager does not retry it.
        if (!NotificationPrefsManager.areInactivityNotificationsEnabled(applicationContext)) return Result.success()
        // Id 2 keeps this reminder apart from the goal reminder's id 3. A newer inactivity
        // reminder replaces an older one that is still showing.
        val notification = NotificationCompat.Builder(applicationContext, "inactivity_reminder_channel")
            .setSmallIcon(R.drawable.ic_notification_walk)
            .setContentTitle("وقت قدم زدن است!")
            .setContentText("۲ ساعت است که فعالیتی نداشته‌اید. کمی قدم بزنید و سکه بگیرید.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(2, notification)
        return Result.success()
    }
}
