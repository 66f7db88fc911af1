package com.example.fitnessappfinal

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object AppUtils {
    /**
     * The installed version code, or -1 when the package info cannot be read.
     */
    fun getCurrentVersionCode(context: Context): Long {
        return try {
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            -1L
        }
    }
}
