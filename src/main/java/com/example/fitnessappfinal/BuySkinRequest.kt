/*
 * Purchase request body; Gson writes the skin id under the JSON key skin_id.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class BuySkinRequest(
    @SerializedName("skin_id") val skinId: String
)
