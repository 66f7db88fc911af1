/*
 * A dismiss callback that closes the gender dropdown by clearing its expanded flag.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

internal class GenderDismiss(
    private val genderExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() { genderExpanded.value = false }
}
