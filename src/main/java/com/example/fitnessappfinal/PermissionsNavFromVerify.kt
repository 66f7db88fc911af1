package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

object PermissionsNavFromVerify : (NavOptionsBuilder) -> Unit {
    override fun invoke(opts: NavOptionsBuilder) {
        // Same options as HomeNavFromVerify: login and everything above it leave.
        opts.popUpTo("login") { inclusive = true }
    }
}
