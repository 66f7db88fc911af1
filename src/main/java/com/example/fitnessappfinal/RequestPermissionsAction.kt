/*
 * Click action that launches the permission request again for the same permission names. It is
 * used as the retry button on the denied screen.
 */
package com.example.fitnessappfinal

import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestPermissionsAction(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val permissionsToRequest: Array<String>,
) : () -> Unit {
    override fun invoke() {
        permissionLauncher.launch(permissionsToRequest)
    }
}
