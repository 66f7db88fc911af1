/*
 * Shows a short toast with a fixed message on the given context.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.widget.Toast

fun showProfileSavedToast(context: Context) {
    Toast.makeText(context, "اطلاعات با موفقیت ذخیره شد.", Toast.LENGTH_SHORT).show()
}
