/*
 * Adds referral rows to a lazy list: a header built from the referral info, then either a counted
 * title plus one row per referred user or, when nobody was referred, an empty-state message.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.textColor

// نمایش هدر و لیست دوستان دعوت شده
class ReferralListContent(
    private val info: ReferralInfoResponse
) {
    /**
     * Call it inside a LazyColumn content block; each call appends new items, so calling it twice
     * repeats every row.
     */
    operator fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { ReferralHeader(info.referralCode, info.referralLink, info.totalRewardEarned, info.rewardPerUser) }
        if (info.referredUsers.isNotEmpty()) {
            // The title shows the list size, so three referred users puts 3 in it; the text is
            // right-aligned for Persian.
            lazyColumn.item { Text("دوستان دعوت شده (${info.referredUsers.size} نفر)", modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp), color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Right) }
            // Every row is passed the same rewardPerUser value rather than an amount of its own.
            lazyColumn.items(info.referredUsers) { ReferredUserItem(it, info.rewardPerUser) }
        } else { lazyColumn.item { EmptyStateMessage() } }
    }
}
