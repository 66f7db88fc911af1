package com.example.fitnessappfinal

// Updates the subtitle, ignoring input longer than 51 characters
fun AdRequestSubtitleChange(state: AdRequestUiState, onStateChange: (AdRequestUiState) -> Unit): (String) -> Unit =
        { newSubtitle ->
            if (newSubtitle.length <= 51) {
                // Overlong input is dropped, so the subtitle keeps its previous value.
                onStateChange(state.copy(subtitle = newSubtitle))
            }
        }
