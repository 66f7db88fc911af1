/*
 * Callback that flips the shared search bar visibility state on each call.
 */
package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

class ToggleSearchBarAction(
    private val showSearchBar: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSearchBar.value = !showSearchBar.value
    }
}
