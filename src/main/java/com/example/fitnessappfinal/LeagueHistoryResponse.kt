package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

// Last period's final boards, one per league type.
data class LeagueHistoryResponse(
    @SerializedName("walking_league")
    val walkingLeague: MarathonLeaderboardResponse?,
    @SerializedName("marathon_league")
    val marathonLeague: MarathonLeaderboardResponse?
)
