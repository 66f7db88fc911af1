/*
 * Gson-mapped purchase verification reply: success flag, message, and optional user data read from
 * the user_data key.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class PurchaseVerificationResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("user_data")
    val userData: User?
)
