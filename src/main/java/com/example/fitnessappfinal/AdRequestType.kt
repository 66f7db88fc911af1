/*
 * The two ad kinds; AdRequestUiState defaults selectedType to FEATURED.
 */
package com.example.fitnessappfinal

enum class AdRequestType { FEATURED, STANDARD }
