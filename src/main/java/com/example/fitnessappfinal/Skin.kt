/*
 * Carries one skin record read from JSON by Gson, including its price in coins.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps snake_case JSON keys onto these properties.
 */
data class Skin(
    val id: Long,
    @SerializedName("skin_id") val skinId: String,
    val name: String,
    val description: String,
    @SerializedName("price_coins") val priceCoins: Int,
    @SerializedName("image_url") val imageUrl: String
)
