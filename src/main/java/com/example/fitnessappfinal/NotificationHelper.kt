/*
 * Registers the app's three notification channels with the system: coin rewards, inactivity
 * reminders and daily goal reminders. All three use high importance and play the same sound
 * bundled in the app. Channels exist only from API 26, so on older versions the method does
 * nothing. Notifications are routed to a channel by its id string, so these ids tie posted
 * notifications to the settings made here. Calling it again with an existing id does not change
 * that channel's sound or raise its importance; Android keeps those as first created or as the
 * user set them.
 */
package com.example.fitnessappfinal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

object NotificationHelper {

    /**
     * Creates all necessary notification channels for the app.
     */
    fun createNotificationChannels(context: Context) {
        // Check if the Android version is Oreo (API 26) or newer, as channels are required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The android.resource URI points at R.raw.poppop inside this package, so the sound
            // ships with the app instead of coming from system tones.
            val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.poppop}")
            // USAGE_NOTIFICATION makes the system treat the sound as notification audio rather
            // than media playback.
            val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()

            // Channel for Coin Earnings
            val coinChannel = NotificationChannel(
                "coin_channel",
                "دریافت جایزه سکه",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "اعلانات مربوط به دریافت سکه پس از برداشتن گام‌ها"
                setSound(soundUri, audioAttributes)
            }

            // Channel for inactivity reminders
            val inactivityChannel = NotificationChannel(
                "inactivity_reminder_channel",
                "یادآوری عدم فعالیت",
                NotificationManager.IMPORTANCE_HIGH // اهمیت بالا برای یادآوری مهم
            ).apply {
                description = "ارسال یادآوری پس از ۲ ساعت عدم فعالیت"
                setSound(soundUri, audioAttributes)
            }

            val goalReminderChannel = NotificationChannel(
                "goal_reminder_channel",
                "یادآوری اهداف روزانه",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "ارسال یادآوری برای تکمیل هدف روزانه"
                setSound(soundUri, audioAttributes)
            }

            // Register the channels with the system
            manager.createNotificationChannel(coinChannel)
            manager.createNotificationChannel(inactivityChannel)
            // All three channels must be registered before any notification is posted to them;
            // until then, posts to an unknown channel id are not shown on API 26 and later.
            manager.createNotificationChannel(goalReminderChannel)
        }
    }
}
