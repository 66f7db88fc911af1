package com.example.fitnessappfinal

// Updates the title without any length check
fun AdRequestTitleChange(state: AdRequestUiState, onStateChange: (AdRequestUiState) -> Unit): (String) -> Unit =
            { newTitle -> onStateChange(state.copy(title = newTitle)) }
