package com.example.fitnessappfinal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * یک کلاس جداگانه برای اکشن انتخاب عکس از گالری.
 */
class PickImageAction(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        imagePickerLauncher.launch("image/*")
    }
}
