package com.example.fitnessappfinal

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that pop the login entry and every entry above it, such as verify.
 */
object HomeNavFromVerify : (NavOptionsBuilder) -> Unit {
    override fun invoke(opts: NavOptionsBuilder) {
        opts.popUpTo("login") { inclusive = true }
    }
}
