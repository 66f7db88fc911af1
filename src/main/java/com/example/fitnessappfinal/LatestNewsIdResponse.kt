/*
 * Gson model for a response holding only the latest news id.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class LatestNewsIdResponse(
    @SerializedName("latest_id")
    val latestId: Int
)
