/*
 * Supplies the navigation options for moving from login to permissions, popping the back stack up
 * to "login".
 */
package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

internal object PermissionsNavFromLogin : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("login", LoginPopUpForPermissions)
    }
}
