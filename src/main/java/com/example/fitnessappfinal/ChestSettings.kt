/*
 * Holds chest display settings that Gson fills from the snake_case JSON names given in each
 * annotation.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class ChestSettings(
    @SerializedName("featured_ads_per_row") val featuredAdsPerRow: Int,
    @SerializedName("featured_ad_price_text") val featuredAdPriceText: String,
    @SerializedName("standard_ad_price_text") val standardAdPriceText: String,
)
