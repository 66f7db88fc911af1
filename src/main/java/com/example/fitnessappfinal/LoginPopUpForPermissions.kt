/*
 * Sets the pop up to "login" to inclusive, so going to permissions also drops login.
 */
package com.example.fitnessappfinal

import androidx.navigation.PopUpToBuilder

internal object LoginPopUpForPermissions : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }
}
