/*
 * Handles a tap on the profile image in one of three ways. If an image exists, it is deleted
 * through the view model. Otherwise the gallery picker opens when the permission is already
 * granted, or the permission request is launched instead.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

class ImageClickAction(
    private val hasImage: Boolean,
    private val viewModel: ProfileViewModel,
    private val context: Context,
    private val galleryPermission: String,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        if (hasImage) {
            viewModel.deleteProfileImage()
        } else if (ContextCompat.checkSelfPermission(context, galleryPermission) == PackageManager.PERMISSION_GRANTED) {
            // The MIME pattern limits the picker to image content.
            imagePickerLauncher.launch("image/*")
        } else {
            // Only requests the permission; what happens after the user answers is left to this
            // launcher's callback.
            permissionLauncher.launch(galleryPermission)
        }
    }
}
