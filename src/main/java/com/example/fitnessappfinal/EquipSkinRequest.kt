/*
 * Gson request body that sends the nullable skin id as skin_id.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class EquipSkinRequest(
    @SerializedName("skin_id")
    val skinId: String?
)
