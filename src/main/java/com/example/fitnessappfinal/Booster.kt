/*
 * Describes one purchasable booster as Gson reads it from JSON, with snake_case keys such as
 * duration_days mapped onto properties through SerializedName.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class Booster(
    val id: Long,
    val name: String,
    val description: String,
    val multiplier: Int,
    @SerializedName("duration_days") val durationDays: Int,

    @SerializedName("price_toman") val priceToman: Long,
    @SerializedName("sku_myket") val skuMyket: String,
    @SerializedName("sku_bazaar") val skuBazaar: String,
    @SerializedName("payment_gateway") val paymentGateway: String
)
