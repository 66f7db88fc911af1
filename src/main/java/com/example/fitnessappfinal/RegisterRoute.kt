/*
 * Renders the "register" destination. It reads the mobile number argument and hands RegisterScreen
 * a success callback that routes by permission state. Permissions are checked when that callback
 * is invoked, not while composing.
 */
package com.example.fitnessappfinal

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class RegisterRoute(
    private val authViewModel: AuthViewModel,
    private val permissionsToRequest: Array<String>,
    private val navController: NavHostController,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument bundle or missing "mobile" key yields an empty string, and that empty
        // string is still passed on.
        val mobile = backStackEntry.arguments?.getString("mobile") ?: ""
        // A fresh gate is built on each recomposition, but it holds no state of its own.
        RegisterScreen(
            mobileNumber = mobile,
            authViewModel = authViewModel,
            onRegistrationSuccess = RegisterPermissionGate(
                permissionsToRequest,
                navController,
                context
            )
        )
    }
}
