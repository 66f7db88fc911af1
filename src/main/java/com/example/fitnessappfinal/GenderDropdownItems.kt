/*
 * Renders the two gender entries of a dropdown menu, male first, then female. Each entry's click
 * handler is a new action object built from the same view model and expanded flag on every
 * recomposition, so what a selection does is decided inside those objects.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class GenderDropdownItems(
    private val viewModel: FitnessProfileViewModel,
    private val genderExpanded: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        DropdownMenuItem(
            text = { Text("آقا") },
            onClick = MaleGenderSelect(viewModel, genderExpanded)
        )
        DropdownMenuItem(
            text = { Text("خانم") },
            onClick = FemaleGenderSelect(viewModel, genderExpanded)
        )
    }
}
