/*
 * Request body of step, coin and distance totals, where Gson sends each field under its snake_case
 * key, such as total_steps.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class SaveDataRequest(
    @SerializedName("total_steps")
    val totalSteps: Long,

    @SerializedName("total_coins")
    val totalCoins: Int,

    @SerializedName("monthly_steps")
    val monthlySteps: Long,
    @SerializedName("monthly_distance")
    val monthlyDistance: Double
)
