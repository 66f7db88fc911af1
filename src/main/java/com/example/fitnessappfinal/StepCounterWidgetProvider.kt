/*
 * Shows step count, distance and daily coins on each widget of this provider. Service broadcasts
 * carry the three values as extras, while system update requests read today's steps from the
 * database off the main thread and derive the other two. Both paths end in updateAppWidget, which
 * formats the numbers and pushes a fresh layout to each widget id.
 */
package com.example.fitnessappfinal

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.example.fitnessappfinal.database.AppDatabase
import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepCounterWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // Calling super first keeps the standard widget broadcasts routed to onUpdate.
        super.onReceive(context, intent)
        if (intent.action == StepCounterService.ACTION_UPDATE_WIDGET) {
            // Missing extras default to 0, so the widget then shows zeros.
            val steps = intent.getIntExtra("steps", 0)
            val distance = intent.getDoubleExtra("distance", 0.0)
            val dailyCoins = intent.getIntExtra("daily_coins", 0)

            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The broadcast carries no widget ids, so every placed instance of this provider is
            // looked up here.
            val componentName = ComponentName(context.packageName, this.javaClass.name)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId, steps, distance, dailyCoins)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Fetch today's data from the database when updates are requested
        val db = AppDatabase.getDatabase(context)
        // Keep the broadcast alive until the background read has finished
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                val steps = db.stepDao().getStepsForDateOnce(today)
                // For example, 5000 steps give 5000 * 0.762 / 1000 = 3.81.
                val distance = (steps * 0.762) / 1000
                // Integer division awards 100 coins per full 1250 steps: 2499 steps give 100, and
                // 1249 give 0.
                val dailyCoins = (steps / 1250) * 100

                for (appWidgetId in appWidgetIds) {
                    updateAppWidget(context, appWidgetManager, appWidgetId, steps, distance, dailyCoins)
                }
            } finally {
                // Sitting in finally, this releases the broadcast even when the read throws.
                pendingResult.finish()
            }
        }
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        steps: Int,
        distance: Double,
        dailyCoins: Int
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_main_layout)

        // US formatting groups thousands with commas whatever the device locale, so 12345 shows as
        // "12,345", and distance gets two decimals with a dot.
        views.setTextViewText(R.id.widget_steps_text, NumberFormat.getNumberInstance(Locale.US).format(steps))
        views.setTextViewText(R.id.widget_distance_text, "%.2f".format(Locale.US, distance))
        views.setTextViewText(R.id.widget_coins_text, NumberFormat.getNumberInstance(Locale.US).format(dailyCoins))

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
