package com.example.fitnessappfinal

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

// Job 13: the Gregorian to Jalali conversion behind the history label and the booster dialog.
class JalaliDateConverterTest {
    private fun jalali(y: Int, m: Int, d: Int) = JalaliDateConverter.gregorianToJalali(y, m, d).let { Triple(it.year, it.month, it.day) }

    @Test
    fun convertsKnownDatesAcrossNowruzAndLeapYears() {
        assertEquals(Triple(1357, 11, 22), jalali(1979, 2, 11))
        // Nowruz boundaries: 1402 ends on Esfand 29, leap year 1403 on Esfand 30.
        assertEquals(Triple(1402, 12, 29), jalali(2024, 3, 19))
        assertEquals(Triple(1403, 1, 1), jalali(2024, 3, 20))
        assertEquals(Triple(1403, 12, 30), jalali(2025, 3, 20))
        assertEquals(Triple(1404, 1, 1), jalali(2025, 3, 21))
        // Gregorian leap day and the day after it, the first 30-day month, the Gregorian new year.
        assertEquals(Triple(1402, 12, 10), jalali(2024, 2, 29))
        assertEquals(Triple(1402, 12, 11), jalali(2024, 3, 1))
        assertEquals(Triple(1403, 6, 31), jalali(2024, 9, 21))
        assertEquals(Triple(1403, 7, 1), jalali(2024, 9, 22))
        assertEquals(Triple(1403, 10, 11), jalali(2024, 12, 31))
        assertEquals(Triple(1403, 10, 12), jalali(2025, 1, 1))
        assertEquals("فروردین", JalaliDateConverter.getJalaliMonthName(1))
        assertEquals("اسفند", JalaliDateConverter.getJalaliMonthName(12))
        // The remaining days end on the last day of the current Jalali month.
        val left = JalaliDateConverter.getRemainingDaysInJalaliMonth().toLong()
        val today = LocalDate.now()
        val month = { d: LocalDate -> jalali(d.year, d.monthValue, d.dayOfMonth).second }
        assertEquals(month(today), month(today.plusDays(left)))
        assertNotEquals(month(today), month(today.plusDays(left + 1)))
    }
}
