/*
 * Supplies the navigation options for going home after login, popping the back stack up to
 * "login".
 */
package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

internal object HomeNavFromLogin : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("login", LoginPopUpForHome)
    }
}
