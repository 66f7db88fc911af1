/*
 * Gson-mapped referral details: the user's code and link, total and per-referral rewards, the
 * referred users and the current coin total, each read from a snake_case JSON key.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class ReferralInfoResponse(
    @SerializedName("referral_code") val referralCode: String,
    @SerializedName("referral_link") val referralLink: String,
    @SerializedName("total_reward_earned") val totalRewardEarned: Int,
    @SerializedName("reward_per_user") val rewardPerUser: Int,
    @SerializedName("referred_users") val referredUsers: List<ReferredUser>,
    @SerializedName("current_total_coins") val currentTotalCoins: Int
)
