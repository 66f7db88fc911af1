/*
 * Shows the login screen for a navigation destination and, once a mobile number is submitted,
 * moves on to verification.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class LoginDestination(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // For a mobile of 12345 this pushes verify/12345 on top of login, which stays on the back
        // stack.
        LoginScreen(authViewModel) { mobile ->
            navController.navigate("verify/$mobile")
        }
    }
}
