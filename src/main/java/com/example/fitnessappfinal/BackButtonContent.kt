/*
 * Wraps a back-arrow icon button that pops the NavController back stack when clicked.
 */
package com.example.fitnessappfinal

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class BackButtonContent(private val navController: NavController) {
    @Composable
    fun invoke() {
        // The Boolean that popBackStack returns is discarded, so an empty back stack leaves the
        // screen as it is.
        IconButton(onClick = { navController.popBackStack() },
            content = { Icon(Icons.Default.ArrowBack, contentDescription = null) })
    }
}
