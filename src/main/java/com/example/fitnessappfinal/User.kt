/*
 * Holds one user's account, progress and purchase data as read from JSON with Gson. Each
 * @SerializedName maps a snake_case key, such as full_name, onto its camelCase property, while id,
 * mobile, email and gender bind to keys of the same name.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, so two
 * instances are equal only when all fields match, including the lists.
 */
data class User(
    val id: Long,
    val mobile: String,
    @SerializedName("full_name") val fullName: String?,
    @SerializedName("referral_code") val referralCode: String?,
    @SerializedName("league_name") val leagueName: String?,
    val email: String?,
    @SerializedName("profile_image_url") val profileImageUrl: String?,
    @SerializedName("bank_card_number") val bankCardNumber: String?,
    @SerializedName("total_steps") val totalSteps: Long,
    @SerializedName("total_coins") val totalCoins: Int,
    @SerializedName("auth_token") val authToken: String?,
    val gender: String?,
    @SerializedName("birth_year") val birthYear: Int?,
    @SerializedName("height_cm") val heightCm: Int?,
    @SerializedName("weight_kg") val weightKg: Float?,
    @SerializedName("superhero_wins_count") val superheroWinsCount: Int?,
    @SerializedName("walking_league_wins") val walkingLeagueWins: Int?,
    @SerializedName("marathon_league_wins") val marathonLeagueWins: Int?,
    @SerializedName("purchased_skin_ids") val purchasedSkinIds: List<String>?,
    @SerializedName("equipped_skin_id") val equippedSkinId: String?,
    @SerializedName("total_booster_multiplier") val totalBoosterMultiplier: Int?,
    @SerializedName("active_boosters") val activeBoosters: List<ActiveBooster>?,
    @SerializedName("user_role") val userRole: String?,
    @SerializedName("has_seen_intro") val hasSeenIntro: Boolean
)
