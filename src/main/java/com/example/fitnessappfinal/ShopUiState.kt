/*
 * Immutable shop state whose defaults mean still loading, nothing owned or equipped.
 */
package com.example.fitnessappfinal

data class ShopUiState(
    val skins: List<Skin> = emptyList(),
    val purchasedIds: Set<String> = emptySet(),
    val equippedId: String? = null,
    val isLoading: Boolean = true,
    val error: String? = null
)
