/*
 * Turns the step records returned by StepDao into StateFlows for a history screen: day, month,
 * year and all-time totals, distance and calorie estimates, and a weekly chart you can page
 * through. One offset flow drives the weekly chart, the highlighted day, the date label and the
 * next-week button, and only the two navigation methods change it. Every flow uses
 * WhileSubscribed(5000), so its upstream stops five seconds after the last collector leaves and
 * restarts on the next subscription.
 */
package com.example.fitnessappfinal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.fitnessappfinal.database.StepDao
import com.example.fitnessappfinal.database.StepData
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class StepHistoryViewModel(
    private val stepDao: StepDao
) : ViewModel() {

    /**
     * Read once when the ViewModel is built, and every date-based query below is keyed from this
     * value.
     */
    private val today = LocalDate.now()
    /**
     * Weeks start on Saturday, so dayOfWeek() gives 1 for Saturday through 7 for Friday; a Monday,
     * for example, is 3.
     */
    private val weekFields = WeekFields.of(DayOfWeek.SATURDAY, 1)
    /**
     * The same pattern builds the query keys and is compared against StepData.date in
     * generateWeeklyChartData, so stored dates must use this format for a day to be found.
     */
    private val dbDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * A value of 0 means the current week and -n means n weeks back; goToNextWeek never raises it
     * above 0.
     */
    private val _currentWeekOffset = MutableStateFlow(0L)

    // StateFlow برای فعال یا غیرفعال بودن دکمه هفته بعدی
    // این موضوع تضمین می‌کند که کاربر به آینده نرود.
    val isNextWeekButtonEnabled: StateFlow<Boolean> = _currentWeekOffset
        .map { offset -> offset < 0 } // فقط زمانی که offset کمتر از صفر است (یعنی در هفته‌های گذشته)، دکمه فعال است
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = false // در ابتدا چون در هفته جاری هستیم (offset=0), دکمه غیرفعال است
        )

    /**
     * A null from the DAO, meaning no stored value for that day, becomes 0.
     */
    val todaySteps: StateFlow<Int> = stepDao.getStepsForDate(today.format(dbDateFormatter))
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val yesterdaySteps: StateFlow<Int> = stepDao.getStepsForDate(today.minusDays(1).format(dbDateFormatter))
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Passes the year-month prefix with a trailing % wildcard instead of a single date.
     */
    val thisMonthSteps: StateFlow<Int> = stepDao.getStepsForMonth(today.format(DateTimeFormatter.ofPattern("yyyy-MM")) + "%")
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * minusMonths(1) rolls January back to December of the previous year.
     */
    val lastMonthSteps: StateFlow<Int> = stepDao.getStepsForMonth(today.minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy-MM")) + "%")
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val thisYearSteps: StateFlow<Int> = stepDao.getStepsForYear(today.year.toString() + "%")
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val lastYearSteps: StateFlow<Int> = stepDao.getStepsForYear(today.minusYears(1).year.toString() + "%")
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val totalSteps: StateFlow<Int> = stepDao.getTotalSteps()
        .map { it ?: 0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * flatMapLatest cancels the previous week's query whenever the offset changes, so only the
     * selected week emits.
     */
    val weeklySteps: StateFlow<List<ChartData>> = _currentWeekOffset.flatMapLatest { offset ->
        val startDateOfWeek = today.with(weekFields.dayOfWeek(), 1).plusWeeks(offset)
        val endDateOfWeek = startDateOfWeek.plusDays(6)
        val startString = startDateOfWeek.format(dbDateFormatter)
        val endString = endDateOfWeek.format(dbDateFormatter)

        stepDao.getStepsForDateRange(startString, endString)
            .map { stepDataList ->
                generateWeeklyChartData(stepDataList, startDateOfWeek)
            }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Gives a 0-based index only while the current week is shown; on a Monday it is 3 - 1 = 2, and
     * it is -1 for any other week.
     */
    val todayIndexInWeek: StateFlow<Int> = _currentWeekOffset
        .map { offset ->
            if (offset == 0L) today.get(weekFields.dayOfWeek()) - 1 else -1
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), -1)

    /**
     * Builds the label from the same Saturday-to-Friday range as weeklySteps, converted to Jalali
     * dates, and names both months because a week can cross a month boundary.
     */
    val weekDateRangeLabel: StateFlow<String> = _currentWeekOffset.map { offset ->
        val startDateOfWeek = today.with(weekFields.dayOfWeek(), 1).plusWeeks(offset)
        val endDateOfWeek = startDateOfWeek.plusDays(6)
        val startJalali = JalaliDateConverter.gregorianToJalali(startDateOfWeek.year, startDateOfWeek.monthValue, startDateOfWeek.dayOfMonth)
        val endJalali = JalaliDateConverter.gregorianToJalali(endDateOfWeek.year, endDateOfWeek.monthValue, endDateOfWeek.dayOfMonth)
        val startMonthName = JalaliDateConverter.getJalaliMonthName(startJalali.month)
        val endMonthName = JalaliDateConverter.getJalaliMonthName(endJalali.month)
        "${startJalali.day} $startMonthName - ${endJalali.day} $endMonthName"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    // طول هر قدم حدود 0.762 متر در نظر گرفته می‌شود
    val totalDistanceKm: StateFlow<Double> = totalSteps.map { (it * 0.762) / 1000.0 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    // حدود 0.04 کالری برای هر قدم
    val totalCalories: StateFlow<Double> = totalSteps.map { it * 0.04 }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    // =========================== توابع ناوبری (Navigation Functions) ===========================

    fun goToNextWeek() {
        // => مهم: ما فقط اجازه داریم به هفته‌های گذشته برویم، نه آینده
        if (_currentWeekOffset.value < 0) {
            // The check above stops the user from moving into future weeks.
            _currentWeekOffset.value++
        }
    }

    fun goToPreviousWeek() {
        // There is no lower bound, so the user can page back indefinitely.
        _currentWeekOffset.value--
    }

    private fun generateWeeklyChartData(
        stepDataList: List<StepData>,
        startDateOfWeek: LocalDate
    ): List<ChartData> {
        // Always yields seven dates, one per slot, so the chart has a fixed length.
        val weekDays = (0..6).map { startDateOfWeek.plusDays(it.toLong()) }
        // The labels are index-aligned with the Saturday-first week order.
        val dayNames = listOf("ش", "ی", "د", "س", "چ", "پ", "ج")

        return weekDays.mapIndexed { index, date ->
            val stepsForDay = stepDataList.find { it.date == date.format(dbDateFormatter) }
            ChartData(dayNames[index], stepsForDay?.steps ?: 0)
        }
    }
}
