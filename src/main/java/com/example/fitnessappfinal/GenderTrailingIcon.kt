/*
 * Draws the dropdown arrow for the gender field, reading the shared expanded flag so the icon
 * follows the menu's open state.
 */
package com.example.fitnessappfinal

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class GenderTrailingIcon(
    private val genderExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = genderExpanded.value)
}
}
