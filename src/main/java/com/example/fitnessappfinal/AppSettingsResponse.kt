/*
 * Maps the app-settings JSON into feature toggles, binding the snake_case keys through
 * SerializedName, plus an optional booster purchase method.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class AppSettingsResponse(
    @SerializedName("is_chest_enabled")
    val isChestEnabled: Boolean,

    @SerializedName("is_league_enabled")
    val isLeagueEnabled: Boolean,

    @SerializedName("is_marathon_league_enabled")
    val isMarathonLeagueEnabled: Boolean,

    @SerializedName("is_superhero_league_enabled")
    val isSuperheroLeagueEnabled: Boolean,

    @SerializedName("is_league_history_enabled")
    val isLeagueHistoryEnabled: Boolean,

    @SerializedName("booster_purchase_method")
    val boosterPurchaseMethod: String?,

    @SerializedName("is_intro_tour_enabled")
    val isIntroTourEnabled: Boolean
)
