/*
 * Verification reply carrying a status and, when present, the user's data.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class VerifyCodeResponse(
    val status: String,
    @SerializedName("user_data") val userData: User?
)
