/*
 * Seeds Room and checks what the history tab shows: the stat cards, the Saturday-to-Friday week
 * label and its navigation, and StepHistoryViewModel's weekly query. The rows rule sits between
 * the session rule and the activity rule. It empties every table and inserts three rows before the
 * screen loads. The chart test swaps in a DAO that answers the range query with one fixed row.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewModelScope
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.database.StepDao
import com.example.fitnessappfinal.database.StepData
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 13: the history tab reads Room: the stat cards, the week chart and its week navigation.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
class StepsHistoryTest {
    private val today = LocalDate.now()
    /**
     * This is day 1 of this month, or day 2 when today is the 1st, so the row always falls in
     * today's month and year but never on today.
     */
    private val sameMonthDay = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)

    @get:Rule(order = 0) val session = SessionRule()
    // Room holds only these rows when the activity starts.
    @get:Rule(order = 1) val rows = object : ExternalResource() {
        override fun before() {
            val db = AppDatabase.getDatabase(TestBackend.app)
            // Room refuses clearAllTables on the main thread, so it runs on a worker thread, and
            // join waits for it before the inserts.
            thread { db.clearAllTables() }.join()
            runBlocking {
                db.stepDao().insertOrUpdateStepData(StepData(today.toString(), 1234))
                db.stepDao().insertOrUpdateStepData(StepData(sameMonthDay.toString(), 2000))
                db.stepDao().insertOrUpdateStepData(StepData("2019-06-10", 10000))
            }
        }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    private fun openHistory() {
        rule.onNodeWithContentDescription("کاوش").performClick()
        rule.onNodeWithText("تاریخچه گام\u200cها").assertExists()
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun weekLabel(weeksBack: Long): String {
        // previousOrSame gives this week's Saturday, or today if today is Saturday; on a Tuesday,
        // for example, it goes back three days. The label then ends six days later, on Friday.
        val start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)).minusWeeks(weeksBack)
        return listOf(start, start.plusDays(6)).joinToString(" - ") {
            val j = JalaliDateConverter.gregorianToJalali(it.year, it.monthValue, it.dayOfMonth)
            "${j.day} ${JalaliDateConverter.getJalaliMonthName(j.month)}"
        }
    }

    @Test
    fun showsTodayMonthAndTotalStepsFromRoom() {
        openHistory()
        // 13,234 is 1234 + 2000 + 10000, the sum of every stored row; waiting for it lets the
        // asynchronous load finish.
        waitForText("13,234")
        rule.onNodeWithText("1,234").assertExists()
        // 3,234 is 1234 + 2000, because the 2019 row falls outside both this month and this year.
        rule.onAllNodesWithText("3,234").assertCountEquals(2) // this month, this year
        rule.onNodeWithText("کل گام\u200cها").assertExists()
        // 13234 steps × 0.762 m and × 0.04 kcal
        rule.onNodeWithText("10.08").assertExists()
        // 13,234 × 0.04 = 529.36, shown to one decimal place; 13,234 × 0.762 gives about 10,084 m,
        // which is the 10.08 km checked just above.
        rule.onNodeWithText("529.4").assertExists()
    }

    @Test
    fun weekChartShowsThePersianRangeOfThisWeek() {
        openHistory()
        rule.onNodeWithText("نمودار هفتگی").assertExists()
        waitForText(weekLabel(0))
        // The chart's points: the Saturday to Friday rows of Room, Saturday first.
        var range = ""
        // The delegate passes every call to the real DAO except the range query, which returns one
        // row for today and records the dates it was asked for.
        val dao = object : StepDao by AppDatabase.getDatabase(TestBackend.app).stepDao() {
            override fun getStepsForDateRange(startDate: String, endDate: String) =
                flowOf(listOf(StepData(today.toString(), 4321))).also { range = "$startDate..$endDate" }
        }
        val vm = StepHistoryViewModel(dao)
        val job = vm.viewModelScope.launch { vm.weeklySteps.collect {} }
        rule.waitUntil(10_000) { vm.weeklySteps.value.isNotEmpty() }
        job.cancel()
        val saturday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))
        assertEquals("$saturday..${saturday.plusDays(6)}", range)
        assertEquals(listOf("ش", "ی", "د", "س", "چ", "پ", "ج"), vm.weeklySteps.value.map { it.dayLabel })
        // DayOfWeek numbers Monday 1 to Sunday 7, so (value + 1) % 7 puts Saturday (6) at 0,
        // Sunday at 1 and Friday (5) at 6. That is today's place in the Saturday-first list.
        assertEquals(4321, vm.weeklySteps.value[(today.dayOfWeek.value + 1) % 7].steps)
    }

    @Test
    fun previousAndNextWeek() {
        openHistory()
        waitForText(weekLabel(0))
        rule.onNodeWithContentDescription("هفته بعد").assertIsNotEnabled()
        rule.onNodeWithContentDescription("هفته قبل").performClick()
        waitForText(weekLabel(1))
        rule.onNodeWithContentDescription("هفته قبل").performClick()
        waitForText(weekLabel(2))
        rule.onNodeWithContentDescription("هفته بعد").assertIsEnabled().performClick()
        waitForText(weekLabel(1))
        rule.onNodeWithContentDescription("هفته بعد").performClick()
        waitForText(weekLabel(0))
        rule.onNodeWithContentDescription("هفته بعد").assertIsNotEnabled()
    }
}
