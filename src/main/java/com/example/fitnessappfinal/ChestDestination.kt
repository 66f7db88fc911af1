/*
 * Shows the chest screen for a navigation destination by passing the held nav controller and
 * application straight to ChestScreen each time it composes.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ChestDestination(
    private val navController: NavHostController,
    private val application: Application
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ChestScreen(navController, application)
    }
}
