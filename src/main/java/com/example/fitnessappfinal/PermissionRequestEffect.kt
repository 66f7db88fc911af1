/*
 * Effect body that opens the system permission request for the stored permission names once the
 * effect is launched.
 */
package com.example.fitnessappfinal

import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.CoroutineScope

internal class PermissionRequestEffect(
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val permissionsToRequest: Array<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        coroutineScope: CoroutineScope,
    ) {
        // The grant results arrive as a permission-to-granted map through the launcher's
        // registered callback, not from this call.
        permissionLauncher.launch(permissionsToRequest)
    }
}
