/*
 * Renders the "permissions" destination. It asks for permissions on entry, then either navigates
 * home or shows a denied screen whose retry button asks again. The shared hasPermissions state,
 * updated elsewhere, picks the branch on each recomposition.
 */
package com.example.fitnessappfinal

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PermissionsScreenRoute(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val permissionsToRequest: Array<String>,
    private val hasPermissions: MutableState<Boolean>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Because it is keyed on Unit, the request runs once when the route enters composition,
        // and later recompositions do not relaunch it.
        LaunchedEffect(Unit, PermissionRequestEffect(permissionLauncher, permissionsToRequest))
        // Reading the state here means a change to it recomposes this route and switches branches.
        if (hasPermissions.value) {
            LaunchedEffect(Unit, NavigateHomeEffect(navController))
        } else {
            PermissionDeniedScreen(onRetry = RequestPermissionsAction(permissionLauncher, permissionsToRequest))
        }
    }
}
