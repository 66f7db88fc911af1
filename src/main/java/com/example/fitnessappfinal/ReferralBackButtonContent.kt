/*
 * Draws a back-arrow icon button, tinted with the theme text colour, that pops the given
 * NavController's back stack when tapped.
 */
package com.example.fitnessappfinal

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.example.fitnessappfinal.ui.theme.textColor

class ReferralBackButtonContent(
    private val navController: NavController
) {
    /**
     * invoke is not declared operator, so callers must call it by name rather than as content().
     */
    @Composable
    fun invoke() {
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textColor)
        }
    }
}
