package com.example.fitnessappfinal

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object StepCounterManager {

    /**
     * Shared unique-work name lets each reset replace the previously scheduled timer.
     */
    private const val INACTIVITY_WORK_NAME = "inactivity_work_tag"

    /**
     * Arms (or rearms) the inactivity notification timer, replacing any
     * pending one. It will be ignored if notifications are disabled in settings.
     * @param context A context used to obtain the WorkManager.
     */
    fun resetInactivityTimer(context: Context) {
        // If inactivity notifications are turned off, do nothing.
        if (!NotificationPrefsManager.areInactivityNotificationsEnabled(context)) {
            // Returning here leaves any already-enqueued timer untouched.
            return
        }

        val workManager = WorkManager.getInstance(context)
        val inactivityWorkRequest = OneTimeWorkRequest.Builder(InactivityReminderWorker::class.java)
            .setInitialDelay(2, TimeUnit.HOURS)
            .build()

        // REPLACE cancels the pending request, so the two-hour countdown restarts from each call.
        workManager.enqueueUniqueWork(
            INACTIVITY_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            inactivityWorkRequest
        )
    }

    /**
     * Cancels any pending inactivity notification timer.
     * @param context A context used to obtain the WorkManager.
     */
    fun cancelInactivityTimer(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // Cancelling by unique name does nothing when no timer is pending.
        workManager.cancelUniqueWork(INACTIVITY_WORK_NAME)
    }
}
