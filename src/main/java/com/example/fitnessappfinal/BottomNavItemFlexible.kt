/*
 * Describes one bottom navigation entry; its icon field accepts any type.
 */
package com.example.fitnessappfinal

data class BottomNavItemFlexible(
    val title: String,
    val route: String,
    val iconResource: Any
)
