/*
 * Describes the profile fields a client can change, as a Gson body with each property mapped to a
 * snake_case JSON key.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller sets only what changes; gender has no annotation and
 * keeps its property name as key.
 */
data class UpdateProfileRequest(
    @SerializedName("full_name")
    val fullName: String? = null,

    @SerializedName("league_name")
    val leagueName: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("bank_card_number")
    val bankCardNumber: String? = null,

    val gender: String? = null,

    @SerializedName("birth_year")
    val birthYear: Int? = null,

    @SerializedName("height_cm")
    val heightCm: Int? = null,

    @SerializedName("weight_kg")
    val weightKg: Float? = null
)
