/*
 * Holds a chest response as one JSON payload: settings, user data, two ad lists and categories.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the keys user_data, featured_ads and standard_ads onto these camelCase fields.
 */
data class ChestResponse(
    val settings: ChestSettings,
    @SerializedName("user_data") val userData: ChestUserData,
    @SerializedName("featured_ads") val featuredAds: List<FeaturedAd>,
    val categories: List<AdCategory>,
    @SerializedName("standard_ads") val standardAds: List<StandardAd>
)
