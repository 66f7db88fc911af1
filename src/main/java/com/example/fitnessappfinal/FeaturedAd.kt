package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// ---------------- Featured Ad ----------------
data class FeaturedAd(
    val id: Long,
    val title: String,
    val subtitle: String,
    @SerializedName("image_url") // To match backend snake_case
    val imageUrl: String,
    @SerializedName("link_url")  // To match backend snake_case
    val linkUrl: String,
    @SerializedName("coin_reward") // To match backend snake_case
    val coinReward: Int
)
