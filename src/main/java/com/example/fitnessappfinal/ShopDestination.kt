/*
 * Shows the shop screen for a navigation destination, passing along the nav controller, the
 * application and an intro tour view model built outside this class.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ShopDestination(
    private val navController: NavHostController,
    private val application: Application,
    private val introTourViewModel: IntroTourViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ShopScreen(navController, application, introTourViewModel)
    }
}
