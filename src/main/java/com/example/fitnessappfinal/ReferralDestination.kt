package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Shows the referral screen for a navigation destination by passing the held nav controller and
 * application straight to ReferralScreen each time it composes.
 */
class ReferralDestination(
    private val navController: NavHostController,
    private val application: Application
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ReferralScreen(navController, application)
    }
}
