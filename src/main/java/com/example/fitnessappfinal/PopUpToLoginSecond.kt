package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

object PopUpToLoginSecond : (NavOptionsBuilder) -> Unit {
    override fun invoke(opts: NavOptionsBuilder) {
        // Same options as PopUpToLoginFirst: login and everything above it leave.
        opts.popUpTo("login") { inclusive = true }
    }
}
