/*
 * Purchase result from JSON: a success flag and the new_total_coins balance.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class BuySkinResponse(
    val success: Boolean,
    @SerializedName("new_total_coins") val newTotalCoins: Int
)
