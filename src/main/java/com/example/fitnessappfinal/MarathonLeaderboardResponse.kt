/*
 * Holds one marathon leaderboard reply: the user's league, the league shown, all leagues, optional
 * prizes, rankings and the user's own rank.
 */
package com.example.fitnessappfinal

data class MarathonLeaderboardResponse(
    val currentUserLeagueId: Long,
    val displayedLeagueId: Long,
    val allLeagues: List<LeagueInfo>,
    val prizes: Map<String, String>?,
    val leaderboard: List<LeaderboardEntry>,
    val currentUser: CurrentUserRank?
)
