package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

internal object PermissionsNavFromLogin : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("login", LoginPopUpForPermissions)
    }
}
