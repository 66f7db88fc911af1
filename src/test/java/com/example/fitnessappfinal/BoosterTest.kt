package com.example.fitnessappfinal

import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.fitnessappfinal.stubs.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Job 23: the booster shop, reached from the marathon league, grants only what the stand-in
// verifies, and two boosters at most.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class BoosterTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // Toasts and flows come from coroutines on the main looper, which idling runs.
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }


    // Home → leagues → marathon → "faster" → warning → booster shop, once the start's sync is over.
    private fun openBoosterShop() {
        waitForText("همگام\u200cسازی با موفقیت انجام شد")
        rule.onNodeWithText("لیگ\u200cها").performClick()
        waitForText("لیگ ماراتن")
        rule.onNodeWithText("لیگ ماراتن").performClick()
        waitForText("افزایش سرعت")
        rule.onNodeWithText("افزایش سرعت").performClick()
        rule.onNodeWithText("تایید و ادامه").performClick()
        waitForText("بوستر دو برابر")
    }

    private fun buy(index: Int) {
        rule.onAllNodesWithText("خرید")[index].performClick()
        rule.onNodeWithText("تایید و ادامه").performClick()
    }

    @Test
    fun purchaseIsRefusedUnpaidAndGrantedOncePaid() {
        openBoosterShop()
        buy(0)
        waitFor { ShadowToast.getTextOfLatestToast() == "پرداخت تأیید نشد" }
        assertTrue(UserDataManager.activeBoosters.value.isEmpty())
        assertTrue(session.serverUser().activeBoosters.isNullOrEmpty())

        StubServer.setBillingPaid(true)
        try {
            buy(0)
            waitFor { UserDataManager.activeBoosters.value.size == 1 }
        } finally {
            StubServer.setBillingPaid(false)
        }
        assertEquals(2, UserDataManager.boosterMultiplier.value)
        assertEquals(listOf(2), session.serverUser().activeBoosters!!.map { it.multiplier })
        // The active mark sits on the bought booster's card, between its name and the next card's.
        val top = { text: String -> rule.onNode(hasText(text)).fetchSemanticsNode().boundsInRoot.top }
        val marks = rule.onAllNodes(hasText("فعال تا", substring = true)).fetchSemanticsNodes().map { it.boundsInRoot.top }
        assertTrue("active mark at $marks", marks.size == 1 && marks[0] in top("بوستر دو برابر")..top("بوستر سه برابر"))
    }

    @Test
    fun aThirdBoosterIsRefused() {
        openBoosterShop()
        StubServer.setBillingPaid(true)
        try {
            for (n in 1..2) {
                buy(n - 1)
                waitFor { UserDataManager.activeBoosters.value.size == n }
            }
            // Every card refuses now, and so does the view model, with billing still paid.
            rule.onAllNodesWithText("حداکثر بوستر فعال است").assertCountEquals(2).assertAll(isNotEnabled())
            val booster = runBlocking { RetrofitInstance.api.getBoosterList(TestBackend.auth(session.user), session.user.id) }.body()!!.boosters[0]
            val vm = BoosterViewModel(TestBackend.app)
            vm.onPurchaseClick(booster)
            assertEquals("شما در حال حاضر حداکثر تعداد بوستر فعال (۲ عدد) را دارید.", runBlocking { withTimeout(5_000) { vm.toastMessage.first() } })
            assertEquals(2, session.serverUser().activeBoosters!!.size)
        } finally {
            StubServer.setBillingPaid(false)
        }
        // Back in the marathon league, its booster button is off too.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("حداکثر بوستر فعال است")
        rule.onNodeWithText("حداکثر بوستر فعال است").assertIsNotEnabled()
    }
}
