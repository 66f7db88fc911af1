/*
 * Shows the booster shop for a navigation destination. It builds the screen's view model through a
 * factory given the application, then hands that view model and the nav controller to
 * BoosterShopScreen.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class BoosterDestination(
    private val application: Application,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val factory = BoosterViewModelFactory(application)
        // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
        // factory is only used when none exists yet and recompositions keep the same view model.
        val vm: BoosterViewModel = viewModel(factory = factory)
        BoosterShopScreen(navController, vm)
    }
}
