/*
 * Supplies the ViewModelProvider with a StepCounterViewModel built from the given Application and
 * StepDao.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.fitnessappfinal.database.StepDao

class StepCounterViewModelFactory(
    private val application: Application,
    private val dao: StepDao
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only StepCounterViewModel or a supertype of it is accepted, which makes the unchecked
        // cast hold; any other class throws.
        if (modelClass.isAssignableFrom(StepCounterViewModel::class.java)) {
            return StepCounterViewModel(application, dao) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
