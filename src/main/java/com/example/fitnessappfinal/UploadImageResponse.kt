/*
 * Holds the profile image URL read from the JSON key profile_image_url.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class UploadImageResponse(
    @SerializedName("profile_image_url")
    val profileImageUrl: String
)
