/*
 * Creates BoosterViewModel for a ViewModelProvider and passes it the Application it needs for
 * shared preferences. Any other requested class throws IllegalArgumentException.
 */
package com.example.fitnessappfinal

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BoosterViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BoosterViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BoosterViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
