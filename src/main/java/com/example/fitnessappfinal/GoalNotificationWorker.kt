/*
 * Checks today's stored step count against a 20000-step goal and, if the count falls short, posts
 * a high-priority reminder. A run that gets past the settings check then works out the delay to
 * the next 18:00 and enqueues itself under a unique name, so the chain keeps going one run at a
 * time.
 */
package com.example.fitnessappfinal

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.fitnessappfinal.database.AppDatabase
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * Reminds the user at 18:00 when today's steps are still below the first target (20000), then
 * arms the next 18:00 run, since SettingsViewModel schedules one run only.
 */
class GoalNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // With goal notifications off, the run ends here before the next run is enqueued, so no
        // later run follows from this one.
        if (!NotificationPrefsManager.areGoalNotificationsEnabled(applicationContext)) return Result.success()
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        val steps = AppDatabase.getDatabase(applicationContext).stepDao().getStepsForDateOnce(today)
        // For 12500 steps the text reports 7500 remaining. At 20000 or more, nothing is posted.
        if (steps < DAILY_GOAL) {
            // Id 3 differs from the inactivity reminder's id 2, so a newer goal reminder replaces
            // an older one without touching the other.
            val notification = NotificationCompat.Builder(applicationContext, "goal_reminder_channel")
                .setSmallIcon(R.drawable.ic_notification_walk)
                .setContentTitle("هدف روزانه")
                .setContentText("هنوز ${DAILY_GOAL - steps} گام تا هدف $DAILY_GOAL گامی امروز باقی مانده است.")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build()
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(3, notification)
        }
        // The next 18:00 after now: later today, or tomorrow once it has passed.
        val now = LocalDateTime.now()
        var next = now.with(LocalTime.of(18, 0))
        // isAfter is strict: at 17:30 the delay is 30 minutes, but a run at exactly 18:00
        // schedules tomorrow's.
        if (!next.isAfter(now)) next = next.plusDays(1)
        val request = OneTimeWorkRequestBuilder<GoalNotificationWorker>()
            .setInitialDelay(Duration.between(now, next).toMillis(), TimeUnit.MILLISECONDS)
            .addTag("GoalNotificationWorker")
            .build()
        // REPLACE cancels any pending request under this name, so repeated runs never leave more
        // than one waiting.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork("GoalNotificationWorker", ExistingWorkPolicy.REPLACE, request)
        return Result.success()
    }

    companion object {
        private const val DAILY_GOAL = 20000
    }
}
