/*
 * Wraps the view model's profile save as a no-argument callback.
 */
package com.example.fitnessappfinal

class SaveProfileAction(private val viewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.saveProfileData()
    }
}
