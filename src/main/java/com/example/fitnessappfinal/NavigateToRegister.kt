/*
 * Callback that opens register for the given mobile and removes the verify entry from the back
 * stack.
 */
package com.example.fitnessappfinal

import androidx.navigation.NavHostController

class NavigateToRegister(
    private val navController: NavHostController,
    private val mobile: String
) : () -> Unit {
    override fun invoke() {
        navController.navigate("register/$mobile") {
            // The route template matches the verify destination whatever mobile it was opened
            // with, and inclusive removes it too, so back goes to the entry beneath verify.
            popUpTo("verify/{mobile}") { inclusive = true }
        }
    }
}
