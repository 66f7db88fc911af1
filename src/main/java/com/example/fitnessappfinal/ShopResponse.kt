package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// What the shop API returns:
data class ShopResponse(
    val skins: List<Skin>,
    @SerializedName("purchased_skin_ids") val purchasedSkinIds: List<String>
)
