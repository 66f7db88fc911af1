/*
 * Gson reply with a success flag, message and nullable updatedUser.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class EquipSkinResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("updatedUser")
    val updatedUser: User?
)
