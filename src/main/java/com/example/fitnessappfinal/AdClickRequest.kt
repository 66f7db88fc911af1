/*
 * Body with one ad id, which Gson writes under the key ad_id.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class AdClickRequest(
    @SerializedName("ad_id")
    val adId: Long
)
