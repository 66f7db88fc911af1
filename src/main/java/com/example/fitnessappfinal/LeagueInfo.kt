package com.example.fitnessappfinal

// One league of a board's league switcher (MarathonLeaderboardResponse.allLeagues).
data class LeagueInfo(
    val id: Long,
    val name: String
)
