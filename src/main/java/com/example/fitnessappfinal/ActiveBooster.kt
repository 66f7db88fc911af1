/*
 * Gson-parsed booster record; the JSON key expires_at fills expiresAt.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class ActiveBooster(
    val id: Long,
    val name: String,
    val multiplier: Int,
    @SerializedName("expires_at") 
    val expiresAt: String
)
