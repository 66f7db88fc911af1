/*
 * Wraps the "notification_prefs" SharedPreferences file. It stores the id of the last news item
 * seen and one on/off switch for each kind of notification. Each call reopens the file by name, so
 * every caller sees the same stored values. Setters write through the KTX edit block, which
 * applies the change without waiting for disk.
 */
package com.example.fitnessappfinal

import android.content.Context
import androidx.core.content.edit

object NotificationPrefsManager {
    /**
     * Renaming the file or any key below makes values already saved unreachable, and reads fall
     * back to their defaults.
     */
    private const val PREFS_NAME = "notification_prefs"
    private const val KEY_LAST_SEEN_NEWS_ID = "last_seen_news_id"

    // Notification Toggle Keys
    private const val KEY_COIN_NOTIF_ENABLED = "coin_notif_enabled"
    private const val KEY_INACTIVITY_NOTIF_ENABLED = "inactivity_notif_enabled"
    private const val KEY_GOAL_NOTIF_ENABLED = "goal_notif_enabled"

    fun saveLastSeenNewsId(context: Context, id: Int) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit { putInt(KEY_LAST_SEEN_NEWS_ID, id) }
    }

    /**
     * Returns 0 until saveLastSeenNewsId has stored a value.
     */
    fun getLastSeenNewsId(context: Context): Int {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_LAST_SEEN_NEWS_ID, 0)
    }

    fun setCoinNotificationsEnabled(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit { putBoolean(KEY_COIN_NOTIF_ENABLED, isEnabled) }
    }
    fun areCoinNotificationsEnabled(context: Context): Boolean {
        // Defaults to true, so coin notifications stay on until the user turns them off; the other
        // two toggles follow the same rule.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COIN_NOTIF_ENABLED, true)
    }

    fun setInactivityNotificationsEnabled(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit { putBoolean(KEY_INACTIVITY_NOTIF_ENABLED, isEnabled) }
    }
    fun areInactivityNotificationsEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_INACTIVITY_NOTIF_ENABLED, true)
    }

    fun setGoalNotificationsEnabled(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit { putBoolean(KEY_GOAL_NOTIF_ENABLED, isEnabled) }
    }
    fun areGoalNotificationsEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_GOAL_NOTIF_ENABLED, true)
    }
}
