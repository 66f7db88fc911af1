package com.example.fitnessappfinal

import kotlinx.coroutines.flow.MutableStateFlow

// Singleton برای به اشتراک گذاشتن داده‌های زنده شمارنده قدم
object ServiceDataState {
    /**
     * Starts at 0 and is one shared value for the whole process.
     */
    val durationInMillis = MutableStateFlow(0L)
}
