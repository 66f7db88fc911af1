/*
 * Room queries over step_data. Most of them sum the steps column for an exact date, a LIKE pattern
 * or the whole table, and COALESCE turns an empty match into 0. Flow variants re-emit when the
 * table changes, while suspend variants return one value.
 */
package com.example.fitnessappfinal.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StepDao {
    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data WHERE date = :date")
    fun getStepsForDate(date: String): Flow<Int>

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data WHERE date = :date")
    suspend fun getStepsForDateOnce(date: String): Int

    /**
     * BETWEEN and ORDER BY compare the date strings as text.
     */
    @Query("SELECT * FROM step_data WHERE date BETWEEN :startDate AND :endDate ORDER BY date ASC")
    fun getStepsForDateRange(startDate: String, endDate: String): Flow<List<StepData>>

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data WHERE date LIKE :monthPattern")
    fun getStepsForMonth(monthPattern: String): Flow<Int>

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data WHERE date LIKE :monthPattern")
    suspend fun getStepsForMonthOnce(monthPattern: String): Long

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data WHERE date LIKE :yearPattern")
    fun getStepsForYear(yearPattern: String): Flow<Int>

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data")
    fun getTotalSteps(): Flow<Int>

    @Query("SELECT COALESCE(SUM(steps), 0) FROM step_data")
    suspend fun getTotalStepsOnce(): Long

    /**
     * Because date is the primary key, inserting an existing date replaces that day's count rather
     * than adding to it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateStepData(stepData: StepData)
}
