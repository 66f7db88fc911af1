package com.example.fitnessappfinal

import kotlinx.coroutines.flow.MutableStateFlow

// Singleton برای به اشتراک گذاشتن وضعیت سرویس در کل برنامه
object ServiceState {
    /**
     * Starts false, so until set the app sees the service as stopped.
     */
    val isRunning = MutableStateFlow(false)
    val isPaused = MutableStateFlow(true) // در ابتدا سرویس متوقف است
}
