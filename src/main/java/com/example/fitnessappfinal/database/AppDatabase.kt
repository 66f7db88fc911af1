/*
 * Declares the Room database over the step_data table and hands out one shared instance, built
 * lazily on first request and reused by every later caller to reach the step DAO.
 */
package com.example.fitnessappfinal.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [StepData::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun stepDao(): StepDao

    companion object {
        /**
         * Volatile so that a thread reading outside the lock sees an instance published by another
         * thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A second caller that waited for the lock takes the instance the first one built.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "fitness_app_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
