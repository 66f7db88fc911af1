/*
 * A click handler that sets the profile gender to female, then closes the gender dropdown.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

internal class FemaleGenderSelect(
    private val viewModel: FitnessProfileViewModel,
    private val genderExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.gender = "female"
        genderExpanded.value = false
    }
}
