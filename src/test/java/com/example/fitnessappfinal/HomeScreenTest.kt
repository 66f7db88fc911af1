package com.example.fitnessappfinal

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Job 7: a signed-in start lands on home, which shows today's steps, the coins and the gauge of the
// skin the user equipped, and starts, pauses and stops counting.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
class HomeScreenTest {
    @get:Rule(order = 0) val session = SessionRule()
    // Before the app starts, the user earns coins, buys and equips a skin on the server, and the
    // app holds that user as after a sync.
    @get:Rule(order = 1) val equipped = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                Home.reset()
                val api = RetrofitInstance.api
                val auth = TestBackend.auth(session.user)
                val id = session.user.id
                runBlocking {
                    api.saveData(auth, id, SaveDataRequest(0, 2000, 0, 0.0))
                    api.buySkin(auth, id, BuySkinRequest("fire_ring"))
                    api.equipSkin(auth, id, EquipSkinRequest("fire_ring"))
                    UserDataManager.saveUser(api.getUserData(auth, id).body()!!)
                }
                base.evaluate()
            }
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private fun shows(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun playerViews(v: View): List<PlayerView> =
        if (v is PlayerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { playerViews(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun homeShowsStepsCoinsAndTheEquippedSkin() {
        shows("1,500")
        PedometerState.updateData(PedometerData(1234, 0.940308, 49.36))
        shows("1,234")
        rule.onNodeWithText("1,234").assertIsDisplayed()
        val video = playerViews(rule.activity.window.decorView).single().player!!.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("android.resource://${rule.activity.packageName}/${R.raw.fire_ring_video}", video.toString())

        // Start sends today's shown steps to the service; once it runs, pause and stop show.
        rule.onNodeWithText("شروع").performClick()
        val start = shadowOf(TestBackend.app).nextStartedService
        assertEquals("START", start.action)
        assertEquals(1234, start.getIntExtra("initial_steps_today", -1))
        val service = Robolectric.buildService(StepCounterService::class.java, start).create().startCommand(0, 1)
        rule.onNodeWithText("مکث").performClick()
        assertEquals("PAUSE", shadowOf(TestBackend.app).nextStartedService.action)
        rule.onNodeWithText("توقف").performClick()
        val stop = shadowOf(TestBackend.app).nextStartedService
        assertEquals("STOP", stop.action)
        service.withIntent(stop).startCommand(0, 2)
        shows("شروع")
    }
}
