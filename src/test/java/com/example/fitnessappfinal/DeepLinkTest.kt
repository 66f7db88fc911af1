/*
 * Opens MainActivity through ActivityScenario with ACTION_VIEW intents, as the system delivers a
 * deep link. Each test checks the shared AppEvents flags and the latest toast. Both flags are
 * reset after every test.
 */
package com.example.fitnessappfinal

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

// Jobs 3–4: the app's deep links, opened as the system opens them.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeepLinkTest {
    /**
     * Order 0 sets up the session before any activity launches.
     */
    @get:Rule(order = 0) val session = SessionRule()
    /**
     * An empty compose rule, since each test launches its own activity through the scenario; the
     * rule only serves for waiting on text.
     */
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    /**
     * Targets MainActivity explicitly, so the link is delivered straight to it without intent
     * resolution.
     */
    private fun open(link: String) = ActivityScenario.launch<MainActivity>(
        Intent(Intent.ACTION_VIEW, Uri.parse(link), TestBackend.app, MainActivity::class.java)
    )

    /**
     * AppEvents holds its values across tests in the same process, so a flag one test sets must
     * not leak into the next.
     */
    @After
    fun resetEvents() {
        AppEvents.boosterPurchasedEvent.value = false
        AppEvents.navigateToMarathonLeague.value = false
    }

    @Test
    fun purchaseSuccessSetsTheEvent() {
        // use closes the scenario, and so destroys the activity, when the block ends.
        open("gameto://purchase-success").use {
            assertTrue(AppEvents.boosterPurchasedEvent.value)
            assertEquals("خرید با موفقیت انجام و فعال شد!", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun marathonLinkOpensTheLeagueOnMarathon() {
        open("gameto://league/marathon?status=success").use {
            rule.waitForText("افزایش سرعت")
            // The navigation flag is back to false once the marathon league is on screen, so
            // opening the screen consumes the event.
            assertFalse(AppEvents.navigateToMarathonLeague.value)
            assertEquals("خرید با موفقیت انجام و بوستر فعال شد!", ShadowToast.getTextOfLatestToast())
        }
    }
}
