package com.example.fitnessappfinal

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

// Job 20: the skin shop buys with coins the stand-in holds, refuses too few, and equipping a skin
// recolours the accent.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class ShopTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // Toasts and flows come from coroutines on the main looper, which idling runs.
    private fun waitForToast(text: String) = rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }


    // Once the start's sync is over: coins earned on the phone (as walking adds them) and already
    // saved on the stand-in; then the shop tab.
    private fun openShopWith(coins: Int) {
        waitForText("همگام\u200cسازی با موفقیت انجام شد")
        runBlocking { RetrofitInstance.api.saveData(TestBackend.auth(session.user), session.user.id, SaveDataRequest(0, coins, 0, 0.0)) }
        rule.runOnUiThread { UserDataManager.updateCoins(coins) }
        rule.onNodeWithContentDescription("فروشگاه").performClick()
        waitForText("حلقه آتش")
    }

    // Share of a node's pixels in exactly this colour, drawn from the window as the user sees it.
    private fun share(node: SemanticsNodeInteraction, color: Color): Float {
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        val box = node.fetchSemanticsNode().boundsInWindow
        val xs = box.left.toInt() until box.right.toInt()
        val ys = box.top.toInt() until box.bottom.toInt()
        val hits = xs.sumOf { x -> ys.count { y -> bitmap.getPixel(x, y) == color.toArgb() } }
        return hits.toFloat() / (xs.count() * ys.count())
    }

    private fun byId(node: SemanticsNode) = SemanticsMatcher("id ${node.id}") { it.id == node.id }

    @Test
    fun buysWithEnoughCoinsAndIsRefusedWithTooFew() {
        openShopWith(1100)
        rule.onNodeWithText("1100").assertExists()
        rule.onNodeWithText("خرید: 500🪙").performClick()
        waitForToast("حلقه آتش با موفقیت خریداری شد!")
        waitForText("ست کردن")
        assertEquals(600, UserDataManager.totalCoins.value)
        session.serverUser().let {
            assertEquals(600, it.totalCoins)
            assertEquals(listOf("fire_ring"), it.purchasedSkinIds)
        }
        // Too few: a dearer skin's button is off and shows only its price.
        rule.onNodeWithText("700🪙").assertIsNotEnabled()

        // The stand-in has the last word: with a stale 700 on the phone it refuses, and nothing changes.
        rule.runOnUiThread { UserDataManager.updateCoins(700) }
        rule.onNodeWithText("خرید: 700🪙").performClick()
        waitForToast("سکه کافی ندارید")
        rule.onNodeWithText("خرید: 700🪙").assertIsEnabled()
        assertEquals(700, UserDataManager.totalCoins.value)
        assertEquals(setOf("fire_ring"), UserDataManager.purchasedSkinIds.value)
        assertEquals(600, session.serverUser().totalCoins)
    }

    @Test
    fun equippingASkinRecoloursTheAccent() {
        openShopWith(1100)
        for ((price, name) in listOf(500 to "حلقه آتش", 600 to "جنگل جادویی")) {
            rule.onNodeWithText("خرید: $price🪙").performClick()
            waitForToast("$name با موفقیت خریداری شد!")
        }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ست کردن").fetchSemanticsNodes().size == 2 }
        // Both "set" buttons wear the default yellow; the fire ring's card is on the first row.
        val (fireRing, forest) = rule.onAllNodesWithText("ست کردن").fetchSemanticsNodes().sortedBy { it.boundsInRoot.top }
        assertTrue(share(rule.onNode(byId(forest)), Color(0xFFFFD60A)) > 0.3f)

        rule.onNode(byId(fireRing)).performClick()
        waitForToast("حلقه آتش فعال شد!")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ست کردن").fetchSemanticsNodes().size == 1 }
        assertEquals("fire_ring", UserDataManager.equippedSkinId.value)
        assertEquals("fire_ring", session.serverUser().equippedSkinId)
        // The forest's button now wears the fire ring's orange red.
        assertTrue(share(rule.onNodeWithText("ست کردن"), Color(0xFFFC4A1A)) > 0.3f)

        // Back to the default skin: from 500 coins it is offered for nothing, then set.
        runBlocking { RetrofitInstance.api.saveData(TestBackend.auth(session.user), session.user.id, SaveDataRequest(0, 500, 0, 0.0)) }
        rule.runOnUiThread { UserDataManager.updateCoins(500) }
        rule.onNodeWithText("خرید: 0🪙").performClick()
        waitForToast("پوسته پیش‌فرض با موفقیت خریداری شد!")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ست کردن").fetchSemanticsNodes().size == 2 }
        rule.onNode(byId(rule.onAllNodesWithText("ست کردن").fetchSemanticsNodes().minBy { it.boundsInRoot.top })).performClick()
        waitForToast("پوسته پیش‌فرض فعال شد!")
        assertEquals(null, UserDataManager.equippedSkinId.value)
        assertEquals(500, session.serverUser().totalCoins)
    }
}
