package com.example.fitnessappfinal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.fitnessappfinal.stubs.StubServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.URL

// Jobs 21-22: the chest lists the stand-in's ads and filters them, an ad pays once, and an ad
// request goes out only with its image.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class ChestTest {
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val standardAds = listOf("کتاب آشپزی سالم", "دوره یوگا", "مشاوره تغذیه", "ساعت هوشمند")

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()


    private fun waitForText(text: String) = rule.waitUntil(10_000) { shown(text) }

    // Toasts and flows come from coroutines on the main looper, which idling runs.
    private fun waitForToast(text: String) = rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    private fun assertAds(vararg expected: String) = assertEquals(expected.toList(), standardAds.filter(::shown))

    // The ad requests the stand-in has received (it has no hook for them).
    @Suppress("UNCHECKED_CAST")
    private fun adRequests() = StubServer::class.java.getDeclaredField("adRequests")
        .apply { isAccessible = true }.get(StubServer) as List<Map<String, String>>

    // From the home screen's chest entry, once the start's sync is over.
    private fun openChest() {
        waitForText("همگام\u200cسازی با موفقیت انجام شد")
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("صندوقچه").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("صندوقچه").performClick()
        waitForText("فروشگاه ورزشی")
    }

    @Test
    fun listsAdsAndFiltersThemBySearchAndCategory() {
        openChest()
        listOf("پیشنهادهای ویژه", "فروشگاه ورزشی", "باشگاه سلامت", "محصولات").forEach { rule.onNodeWithText(it).assertExists() }
        assertAds(*standardAds.toTypedArray())

        rule.onNodeWithContentDescription("جستجو").performClick()
        val search = rule.onNode(hasSetTextAction())
        search.performTextInput("یوگا")
        assertAds("دوره یوگا")
        // Subtitles match too, and featured ads are never filtered.
        search.performTextReplacement("قلب")
        assertAds("ساعت هوشمند")
        rule.onNodeWithText("فروشگاه ورزشی").assertExists()
        search.performTextClearance()

        rule.onNodeWithText("فروشگاه").performClick()
        assertAds("کتاب آشپزی سالم", "ساعت هوشمند")
        rule.onNodeWithText("همه").performClick()
        assertAds(*standardAds.toTypedArray())
    }

    @Test
    fun anAdClickRewardsOnce() {
        openChest()
        val activity = shadowOf(rule.activity)
        while (activity.nextStartedActivity != null) Unit
        rule.onNodeWithText("مشاوره تغذیه").performClick()
        waitForToast("شما 15 سکه دریافت کردید!")
        assertEquals(Intent.ACTION_VIEW, activity.nextStartedActivity.action)
        waitForText("تکمیل شد")
        assertEquals(15, UserDataManager.totalCoins.value)

        // The stand-in refuses a second reward; no coins, and the link does not open again.
        rule.onNodeWithText("مشاوره تغذیه").performClick()
        waitForToast("شما قبلا\u064b جایزه این تبلیغ را دریافت کرده\u200cاید.")
        assertNull(activity.nextStartedActivity)
        assertEquals(15, UserDataManager.totalCoins.value)
        assertEquals(15, session.serverUser().totalCoins)
    }

    // A link that no app opens (none resolves here) opens nothing; both kinds of ad still pay.
    @Test
    fun anAdLinkThatNoAppOpensStillRewards() {
        openChest()
        shadowOf(TestBackend.app).checkActivities(true)
        rule.onNodeWithText("دوره یوگا").performClick()
        waitForToast("شما 25 سکه دریافت کردید!")
        rule.onNodeWithText("فروشگاه ورزشی").performClick()
        waitForToast("شما 50 سکه دریافت کردید!")
        assertEquals(75, session.serverUser().totalCoins)
    }

    // On this robolectric, a text field in a dialog on a screen wider than the default never lets
    // compose idle, so this test keeps the default screen.
    @Test
    @Config(qualifiers = "mdpi")
    fun anAdRequestNeedsAnImageThenReachesTheStandIn() {
        val bytes = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 0, 1, 2, 3, -1, -39)
        val uri = Uri.parse("content://com.example.test.images/ad.jpg")
        shadowOf(TestBackend.app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        openChest()
        val before = adRequests().size

        rule.onNodeWithContentDescription("افزودن تبلیغ").performClick()
        rule.onNodeWithText("تبلیغ محصول").performClick()
        val fields = rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        fields[0].performScrollTo().performTextInput("کفش دویدن")
        fields[1].performScrollTo().performTextInput("کفش سبک برای دویدن")
        // A product's subtitle stops at 51 characters.
        fields[1].performTextReplacement("ا".repeat(52))
        rule.onNodeWithText("18 / 51").assertExists()
        fields[2].performScrollTo().performTextInput("https://example.com/shoes")
        rule.onNodeWithText("انتخاب دسته\u200cبندی").performScrollTo().performClick()
        rule.onAllNodesWithText("آموزش").onLast().performClick()

        // Without an image nothing is sent and the form stays.
        rule.onNodeWithText("ارسال برای بررسی").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals(before, adRequests().size)

        val imageBox = rule.onNodeWithText("برای انتخاب تصویر ضربه بزنید").fetchSemanticsNode().id
        rule.onNodeWithText("برای انتخاب تصویر ضربه بزنید").performScrollTo().performClick()
        val activity = shadowOf(rule.activity)
        val picker = activity.nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        rule.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        rule.waitUntil(10_000) { !shown("برای انتخاب تصویر ضربه بزنید") }
        // Picking again and cancelling keeps the chosen image.
        rule.onNode(SemanticsMatcher("the image box") { it.id == imageBox }).performScrollTo().performClick()
        val again = activity.nextStartedActivityForResult!!
        rule.runOnUiThread { activity.receiveResult(again.intent, Activity.RESULT_CANCELED, null) }
        rule.waitForIdle()
        assertFalse(shown("برای انتخاب تصویر ضربه بزنید"))

        rule.onNodeWithText("ارسال برای بررسی").performScrollTo().performClick()
        waitForToast("درخواست شما برای بررسی ارسال شد.")
        rule.waitUntil(10_000) { !shown("ارسال برای بررسی") }
        val sent = adRequests().last()
        assertEquals(
            mapOf("ad_type" to "standard", "title" to "کفش دویدن", "subtitle" to "کفش سبک برای دویدن",
                "link_url" to "https://example.com/shoes", "category_id" to "2", "user_id" to session.user.id.toString()),
            sent - "image_url"
        )
        assertArrayEquals(bytes, URL(sent["image_url"]).readBytes())
    }
}
