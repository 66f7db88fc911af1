/*
 * Opens the gallery picker when no image is set, requesting the permission first if it has not
 * been granted. When hasImage is true, the tap does nothing. Unlike the click action, it never
 * deletes an image, and it is private to this file.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

private class ImagePickAction(
    private val hasImage: Boolean,
    private val context: Context,
    private val galleryPermission: String,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        // The hasImage value is fixed at construction, so this check does not see later changes to
        // the image.
        if (!hasImage) {
            if (ContextCompat.checkSelfPermission(context, galleryPermission) == PackageManager.PERMISSION_GRANTED) {
                imagePickerLauncher.launch("image/*")
            } else {
                permissionLauncher.launch(galleryPermission)
            }
        }
    }
}
