/*
 * Category id and name; AdRequestUiState keeps one as selectedCategory.
 */
package com.example.fitnessappfinal

data class AdCategory(
    val id: Long,
    val name: String
)
