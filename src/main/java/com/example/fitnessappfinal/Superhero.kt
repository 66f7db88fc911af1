package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// Description: Represents the profile of a single superhero in a league.
// Purpose: To model the data for a leaderboard entry, matching the API response.
data class Superhero(
    val id: Long, // The unique identifier for the superhero.
    @SerializedName("full_name") val fullName: String,
    @SerializedName("league_name") val leagueName: String?,
    @SerializedName("profile_image_url") val profileImageUrl: String?,
    @SerializedName("superhero_wins_count") val superheroWinsCount: Int
)
