/*
 * Supplies ReferralViewModel instances, built with the given Application, to ViewModelProvider.
 * Asking for any type that is not assignable from ReferralViewModel throws
 * IllegalArgumentException.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReferralViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReferralViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ReferralViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
