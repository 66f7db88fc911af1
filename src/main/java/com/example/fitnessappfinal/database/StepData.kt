/*
 * One row per date string holding that day's step count, keyed by the date.
 */
package com.example.fitnessappfinal.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "step_data")
data class StepData(
    @PrimaryKey val date: String,
    @ColumnInfo(name = "steps") val steps: Int
)
