package com.example.fitnessappfinal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

// Job 10: the home-screen widget shows today's steps, distance and coins from Room, and the
// service's broadcasts refresh every placed widget.
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Before fun setUp() = Home.reset()

    @Test
    fun widgetShowsTodayAndFollowsTheServiceBroadcasts(): Unit = with(Home) {
        store(today, 2600)
        prefs.edit().putString("last_date_for_steps", today).commit()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Two placed widgets; the system asks for their views with the update broadcast.
        val ids = intArrayOf(1, 2).onEach { widgets.bindAppWidgetId(it, ComponentName(app, StepCounterWidgetProvider::class.java)) }
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, StepCounterWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        val provider = shadowOf(app).getReceiversForIntent(update).filterIsInstance<StepCounterWidgetProvider>().single()
        app.sendBroadcast(update)
        idle()
        // onUpdate reads Room in the background and finishes the broadcast when done.
        shadowOf(shadowOf(provider).originalPendingResult).future.get(10, TimeUnit.SECONDS)
        fun shown(id: Int) = listOf(R.id.widget_steps_text, R.id.widget_distance_text, R.id.widget_coins_text)
            .map { widgets.getViewFor(id).findViewById<TextView>(it)!!.text.toString() }
        ids.forEach { assertEquals(listOf("2,600", "1.98", "200"), shown(it)) }

        val service = start(2600)
        walkFirst(10_000, 2600)
        walk(10_200)
        waitFor("the broadcast") { ids.all { shown(it) == listOf("2,800", "2.13", "200") } }
        walk(11_350)
        waitFor("the next broadcast") { shown(ids[1]) == listOf("3,950", "3.01", "300") }
        service.destroy()
    }
}
