package com.example.fitnessappfinal

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.StateFlow

// Factory is needed to pass the Application context to the ViewModel
class FitnessProfileViewModelFactory(
    private val application: Application,
    private val dailySteps: StateFlow<Int>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast below is sound only because this check confirms T can hold a
        // FitnessProfileViewModel.
        if (modelClass.isAssignableFrom(FitnessProfileViewModel::class.java)) {
            // create runs once per view model, so the steps collector starts exactly once.
            return FitnessProfileViewModel(application).apply { observeDailySteps(dailySteps) } as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
