/*
 * Draws the search bar inside an animated-visibility scope with 16dp padding on the sides and
 * bottom, showing the current search text and sending each edit to viewModel.onSearchTextChanged.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

    internal class SearchBarContent(
    private val viewModel: ChestViewModel,
    private val searchText: State<String>
    ) {
        @Composable
        operator fun AnimatedVisibilityScope.invoke() {
            SearchBar(
                searchText = searchText.value,
                onSearchTextChanged = SearchTextChangedReference(viewModel),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            )
        }
    }
