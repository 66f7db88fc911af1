/*
 * Challenge from JSON: type, numeric target, and prize text read from prize_text.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class ChallengeInfo(
    val type: String,
    val target: Int,
    @SerializedName("prize_text") val prizeText: String
)
