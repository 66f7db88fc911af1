/*
 * Runs after registration succeeds. It checks each requested permission with ContextCompat and
 * navigates to "home" if all of them are granted, or to "permissions" otherwise. Both paths pop
 * "login" inclusively, so back does not return to it.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController

internal class RegisterPermissionGate(
    private val permissionsToRequest: Array<String>,
    private val navController: NavHostController,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // A single missing permission sends the user to the permissions screen first.
        val hasPermissions = permissionsToRequest.all { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
        // An empty permission array counts as all granted, because all() returns true for no
        // elements.
        if (hasPermissions) {
            navController.navigate("home", HomeNavFromLogin)
        } else {
            navController.navigate("permissions", PermissionsNavFromLogin)
        }
    }
}
