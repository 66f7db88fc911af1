/*
 * Composes the search bar as a lazy list item that fades in and out as showSearchBar changes.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

    internal class SearchBarItem(
    private val showSearchBar: MutableState<Boolean>,
    private val viewModel: ChestViewModel,
    private val searchText: State<String>
    ) {
        @Composable
        operator fun LazyItemScope.invoke() {
            // While hidden, the bar is not composed. During the fade-out it stays composed until
            // the animation ends, so SearchBarContent keeps reading searchText until then.
            AnimatedVisibility(
                visible = showSearchBar.value,
                enter = fadeIn(), exit = fadeOut()
            ) {
                // with() calls the extension invoke with this AnimatedVisibilityScope as receiver.
                with(SearchBarContent(viewModel, searchText)) { invoke() }
            }
        }
    }
