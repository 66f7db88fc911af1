package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// A single class to represent the user's rank AND total coins.
data class CurrentUserRank(
    val steps: Long,
    val rank: Int,
    @SerializedName("total_coins")
    val totalCoins: Int
)
