/*
 * Reply to an ad click: the reward plus new_total_coins, read into newTotalCoins.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class AdClickResponse(
    @SerializedName("new_total_coins")
    val newTotalCoins: Int,
    val reward: Int
)
