/*
 * Supplies the navigation options for going home from the permissions screen, popping the back
 * stack up to "permissions".
 */
package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

internal object HomeNavFromPermissions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("permissions", PermissionsPopUpForHome)
    }
}
