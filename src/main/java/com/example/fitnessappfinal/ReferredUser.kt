package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// مدل‌های مربوط به سیستم دعوت
data class ReferredUser(
    @SerializedName("full_name")
    val fullName: String,

    @SerializedName("profile_image_url")
    val profileImageUrl: String?
)
