package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// One row of a walking or marathon leaderboard.
data class LeaderboardEntry(
    val rank: Int,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("full_name")
    val fullName: String?,
    @SerializedName("profile_image_url")
    val profileImageUrl: String?,
    val steps: Long,
    @SerializedName("total_coins")
    val totalCoins: Int
)
