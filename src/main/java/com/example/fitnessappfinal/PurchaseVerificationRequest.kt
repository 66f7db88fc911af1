package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// Request body for the purchase verification API call
data class PurchaseVerificationRequest(
    @SerializedName("gateway") val gateway: String,
    @SerializedName("booster_id") val boosterId: Long,
    @SerializedName("purchase_token") val purchaseToken: String?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("sku") val sku: String
)
