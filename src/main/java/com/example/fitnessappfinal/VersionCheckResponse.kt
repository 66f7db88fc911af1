package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// --- Version Check DTOs ---
data class VersionCheckResponse(
    @SerializedName("android") val android: AndroidVersionInfo
)
