/*
 * Registration request body that Gson serializes with snake_case keys, where referralCode defaults
 * to null.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    val mobile: String,
    @SerializedName("full_name")
    val fullName: String,
    // کد معرف می‌تواند null باشد
    @SerializedName("referral_code")
    val referralCode: String? = null
)
