/*
 * Supplies LeagueViewModel built with the Application to a ViewModelProvider. Any other requested
 * class throws IllegalArgumentException, so this factory is only for LeagueViewModel.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LeagueViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LeagueViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LeagueViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
