package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// Description: Represents the entire JSON response from the hero leagues API endpoint.
// Purpose: To contain the list of superheroes and the overall challenge information.
data class SuperheroesResponse(
    val superheroes: List<Superhero>,
    @SerializedName("challenge_info") val challengeInfo: ChallengeInfo
)
