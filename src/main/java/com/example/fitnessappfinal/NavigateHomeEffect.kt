/*
 * Effect body that navigates to "home" once launched and pops the "permissions" entry through
 * HomeNavFromPermissions.
 */
package com.example.fitnessappfinal

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

internal class NavigateHomeEffect(
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        coroutineScope: CoroutineScope,
    ) {
        // Only the navController is used here; the coroutine scope argument is ignored.
        navController.navigate("home", HomeNavFromPermissions)
    }
}
