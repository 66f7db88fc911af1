/*
 * Gson-mapped user data carrying the ids of ads already clicked.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class ChestUserData(
    @SerializedName("clicked_ad_ids") val clickedAdIds: List<Long>,
)
