/*
 * Builds ChestViewModel instances with the given Application, so a ViewModelProvider can create
 * them.
 */
package com.example.fitnessappfinal

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ChestViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException rather than making an
        // unchecked cast.
        if (modelClass.isAssignableFrom(ChestViewModel::class.java)) {
            return ChestViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
