package com.example.fitnessappfinal

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory class to provide the Application instance to ShopViewModel.
 * ShopViewModel requires a reference to the Application to access SharedPreferences.
 */
class ShopViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for ShopViewModel or one of its supertypes get a ShopViewModel, so the
        // unchecked cast holds.
        if (modelClass.isAssignableFrom(ShopViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ShopViewModel(application) as T
        }
        // Any other view model class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
