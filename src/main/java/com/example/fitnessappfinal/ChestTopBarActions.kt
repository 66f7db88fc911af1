/*
 * Builds the top bar's action buttons: a search icon that toggles the shared showSearchBar state,
 * and a round add button in the theme's primary color. Each click goes to a small callable object
 * that holds the state or view model it needs, so this composable only connects those objects to
 * the icons.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

    internal class ChestTopBarActions(
    private val showSearchBar: MutableState<Boolean>,
    private val viewModel: ChestViewModel,
    private val adRequestState: AdRequestUiState
    ) {
        /**
         * Runs in the top bar's RowScope, so the two buttons sit side by side in the order
         * written.
         */
        @Composable
        operator fun RowScope.invoke() {
            // Each tap shows or hides the search bar.
            IconButton(
                onClick = remember(showSearchBar) { ToggleSearchBarAction(showSearchBar) },
                content = { Icon(Icons.Default.Search, "جستجو") }
            )

            // The clip comes before background and clickable, so the fill and the touch area both
            // take the 40dp circle rather than a square. The padding comes first, so the 8dp end
            // gap stays outside the circle.
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(ThemeManager.primaryColor)
                    .clickable(onClick = SetAdRequestActive(viewModel, adRequestState)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Add, "افزودن تبلیغ", tint = Color.Black)
            }
        }
    }
