/*
 * Carries one ad record read from JSON by Gson, with its link, coin reward and category id.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName use JSON keys matching their own names.
 */
data class StandardAd(
    val id: Long,
    val title: String,
    val subtitle: String,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("link_url") val linkUrl: String,
    @SerializedName("coin_reward") val coinReward: Int,
    @SerializedName("category_id") val categoryId: Long
)
