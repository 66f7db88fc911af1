/*
 * Starts UserDataManager with the application context when the app process is created.
 */
package com.example.fitnessappfinal

import android.app.Application

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        UserDataManager.initialize(this)
    }
}
