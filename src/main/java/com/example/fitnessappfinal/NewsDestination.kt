/*
 * Shows the news screen for a navigation destination, passing along the nav controller and the
 * shared settings view model built outside this class.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NewsDestination(
    private val navController: NavHostController,
    private val settingsViewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NewsScreen(navController, settingsViewModel)
    }
}
