package com.example.fitnessappfinal

import java.time.LocalDate

/**
 * Gregorian to Jalali (solar hijri) conversion by the 33-year arithmetic cycle.
 */
object JalaliDateConverter {

    data class JalaliDate(val year: Int, val month: Int, val day: Int)

    private val gregorianDaysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
    private val monthNames = listOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    fun gregorianToJalali(year: Int, month: Int, day: Int): JalaliDate {
        // Leap days of the current year count only once February is over.
        val y2 = if (month > 2) year + 1 else year
        var days = 355666 + 365 * year + (y2 + 3) / 4 - (y2 + 99) / 100 + (y2 + 399) / 400 + day + gregorianDaysBeforeMonth[month - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // The first six months have 31 days, the rest 30 (Esfand 29 or 30).
        return if (days < 186) JalaliDate(jy, 1 + days / 31, 1 + days % 31)
        else JalaliDate(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
    }

    fun getJalaliMonthName(month: Int): String = monthNames[month - 1]

    // Days after today that are still in the current Jalali month (0 on its last day).
    fun getRemainingDaysInJalaliMonth(): Int {
        val today = LocalDate.now()
        val month = gregorianToJalali(today.year, today.monthValue, today.dayOfMonth).month
        return (1L..30L).map { today.plusDays(it) }.takeWhile { gregorianToJalali(it.year, it.monthValue, it.dayOfMonth).month == month }.size
    }
}
