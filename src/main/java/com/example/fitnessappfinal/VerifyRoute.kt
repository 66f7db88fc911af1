/*
 * Renders the verify destination. It reads the mobile argument and wires VerifyScreen to two
 * callbacks: NavigateToRegister for a verified number, and a permission gate that routes to home
 * or permissions.
 */
package com.example.fitnessappfinal

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VerifyRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
    private val permissionsToRequest: Array<String>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument bundle or missing "mobile" key falls back to an empty string, which
        // both the screen and NavigateToRegister then receive.
        val mobile = backStackEntry.arguments?.getString("mobile") ?: ""
        VerifyScreen(
            mobile = mobile,
            viewModel = authViewModel,
            onVerified = NavigateToRegister(navController, mobile),
            onNavigateToPermissions = VerifyPermissionGate(permissionsToRequest, navController, context),
        )
    }
}
