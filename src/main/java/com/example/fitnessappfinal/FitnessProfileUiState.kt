/*
 * Enum of the fitness profile screen's four display states.
 */
package com.example.fitnessappfinal

enum class FitnessProfileUiState {
    LOADING,
    INPUT_FORM,
    EDIT_FORM,
    SHOW_ANALYSIS
}
