/*
 * Builds a StepHistoryViewModel around the given StepDao when a ViewModelProvider asks for that
 * class or a supertype of it.
 */
package com.example.fitnessappfinal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.fitnessappfinal.database.StepDao

class StepHistoryViewModelFactory(private val dao: StepDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(StepHistoryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StepHistoryViewModel(dao) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
