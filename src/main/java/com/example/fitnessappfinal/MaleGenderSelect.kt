/*
 * A click handler that sets the profile gender to male, then closes the gender dropdown.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

internal class MaleGenderSelect(
    private val viewModel: FitnessProfileViewModel,
    private val genderExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.gender = "male"
        genderExpanded.value = false
    }
}
