/*
 * Goes back one screen by popping the back stack; the returned success flag is ignored.
 */
package com.example.fitnessappfinal

import androidx.navigation.NavController

class PopBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
