/*
 * Copies every typed value unchanged into the view model's full name, with no checks.
 */
package com.example.fitnessappfinal

class FullNameUpdate(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.fullName = it
    }
}
