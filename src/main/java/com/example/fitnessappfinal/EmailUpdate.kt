/*
 * Copies every typed value unchanged into the view model's email, with no validation.
 */
package com.example.fitnessappfinal

class EmailUpdate(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.email = it
    }
}
