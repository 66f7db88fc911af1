/*
 * Drives the fitness-analysis form from the home screen: it fills the fields, submits, and checks
 * the toasts, the result screen, and what reached the server and SharedPreferences. Each test
 * opens the form through openForm, and a test picks a gender only through pickMale. A refused
 * submit leaves the form on screen and stores nothing.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Job 16: the fitness analysis, reached from the home screen's entry.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class FitnessAnalysisTest {
    /**
     * The session must exist before the activity starts, hence order 0 ahead of the compose rule.
     */
    @get:Rule(order = 0) val session = SessionRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    // The view model's messages, as escaped there.
    private val genderMessage = "\u0644\u0637\u0641\u0627\u064b \u062c\u0646\u0633\u06cc\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f."
    /**
     * Compared character for character with the toast text, so any change to the view model's
     * wording breaks these tests.
     */
    private val heightMessage = "\u0644\u0637\u0641\u0627\u064b \u0642\u062f \u0645\u0639\u062a\u0628\u0631\u06cc (\u0628\u06cc\u0646 \u06f1\u06f0\u06f0 \u062a\u0627 \u06f2\u06f5\u06f0) \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."
    private val overweight = "\u0627\u0636\u0627\u0641\u0647 \u0648\u0632\u0646"


    /**
     * Polls the semantics tree for up to ten seconds, since screens load from coroutines after
     * navigation.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openForm(birthYear: String, height: String, weight: String) {
        val entry = "تحلیل وضعیت بدنی"
        // Waits for the home screen's scrollable list to exist, then scrolls the first one until
        // the entry is composed; a lazy list would not contain the entry before that.
        rule.waitUntil(10_000) { rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(entry))
        rule.onNodeWithText(entry).performClick()
        waitForText("ثبت و تحلیل")
        // The fields are found by their label text, and performTextReplacement overwrites whatever
        // the field already holds.
        rule.onNodeWithText("سال تولد (مثلاً ۱۳۷۰)").performTextReplacement(birthYear)
        rule.onNodeWithText("قد (سانتی‌متر)").performTextReplacement(height)
        rule.onNodeWithText("وزن (کیلوگرم)").performTextReplacement(weight)
    }

    private fun pickMale() {
        rule.onNodeWithText("جنسیت").performClick()
        waitForText("آقا")
        rule.onNodeWithText("آقا").performClick()
        // The gender field exposes both its label and the chosen value as text, so this checks
        // that the choice took effect.
        rule.onNodeWithText("جنسیت").assertTextEquals("جنسیت", "آقا")
    }

    private fun submitExpectingToast(message: String) {
        // Resetting first stops an earlier toast with the same text from ending the wait before
        // this submit's toast appears.
        ShadowToast.reset()
        rule.onNodeWithText("ثبت و تحلیل").performClick()
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == message }
    }

    @Test
    fun formRefusesEmptyGenderAndOutOfRangeHeight() {
        openForm("1370", "175", "80")
        // The first submit has valid numbers but no gender, so the gender check runs first.
        submitExpectingToast(genderMessage)
        pickMale()
        // 99 cm is one below the 100–250 range that the height check accepts.
        rule.onNodeWithText("قد (سانتی‌متر)").performTextReplacement("99")
        submitExpectingToast(heightMessage)
        rule.onNodeWithText("ثبت و تحلیل").assertIsDisplayed()
        // Nothing from the refused submits may reach the server or the local prefs.
        assertNull(session.serverUser().heightCm)
        assertNull(TestBackend.prefs.getString("gender", null))
    }

    @Test
    fun validFormShowsCategoryAndStepGoalThenEditAndCancel() {
        openForm("1370", "175", "80")
        pickMale()
        // 80 / (1.75 × 1.75) gives a BMI of about 26.1.
        rule.onNodeWithText("ثبت و تحلیل").performClick()
        // 80 kg at 1.75 m: overweight, 4 kg above the ideal range, so 10000 steps and an 8-week plan.
        waitForText("هدف روزانه: 10000 قدم")
        rule.onNodeWithText(overweight).assertIsDisplayed()
        // Eight weeks at seven days a week gives 56 days.
        rule.onNodeWithText("روزهای باقی‌مانده برنامه: 56 روز").assertIsDisplayed()
        // The remaining steps equal the full goal, since no steps are recorded today.
        waitForText("قدم‌های باقی‌مانده امروز: 10000")
        val user = session.serverUser()
        assertEquals("male", user.gender)
        assertEquals(1370, user.birthYear)
        assertEquals(175, user.heightCm)
        assertEquals(80f, user.weightKg)

        // Edit opens the form with the stored values; cancel drops the change.
        rule.onNodeWithText("ویرایش اطلاعات").performClick()
        waitForText("انصراف")
        // The edit form is filled with the stored weight, 80.
        rule.onNodeWithText("وزن (کیلوگرم)").assertTextEquals("وزن (کیلوگرم)", "80")
        rule.onNodeWithText("وزن (کیلوگرم)").performTextReplacement("65")
        // Cancelling returns to the result screen unchanged, and the stored weight in prefs stays
        // at 80.
        rule.onNodeWithText("انصراف").performClick()
        waitForText("هدف روزانه: 10000 قدم")
        rule.onNodeWithText(overweight).assertIsDisplayed()
        assertEquals(80f, TestBackend.prefs.getFloat("weight_kg", 0f))
    }
}
