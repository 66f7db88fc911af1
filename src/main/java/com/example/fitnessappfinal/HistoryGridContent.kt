/*
 * Fills a lazy grid for the step-history screen: one stat card per history entry, then three rows
 * spanning the full width for total steps, distance with calories, and a weekly chart panel. The
 * totals, week label, chart data and today index arrive as Compose State objects, and their values
 * are passed into these rows. The chart header's arrows are the only place here that calls the
 * view model, to move between weeks.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * As a LazyGridScope extension, this must be called inside a lazy grid's content block, and the
 * caller's column count decides how many stat cards share a row.
 */
internal fun LazyGridScope.historyGridContent(
    historyItems: List<HistoryData>,
    totalStepsItem: HistoryData,
    totalDistance: State<Double>,
    totalCalories: State<Double>,
    weekLabel: State<String>,
    isNextEnabled: State<Boolean>,
    viewModel: StepHistoryViewModel,
    weeklyData: State<List<ChartData>>,
    todayIndex: State<Int>
) {
    // A null value becomes 0 rather than dropping the card, so each history entry still yields one
    // card.
    items(historyItems) { data ->
        HistoryStatCard(
            title = data.title,
            value = data.value ?: 0,
            icon = data.icon,
            lineColor = data.color
        )
    }

    // Full-width rows below the stat cards
    item(span = { GridItemSpan(maxLineSpan) }) {
        TotalStepsItem(data = totalStepsItem)
    }

    item(span = { GridItemSpan(maxLineSpan) }) {
        TotalDistanceCaloriesItem(
            totalDistance = totalDistance,
            totalCalories = totalCalories
        )
    }

    item(span = { GridItemSpan(maxLineSpan) }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color(0xFF2C2C2E))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The states are read here, inside the item content, rather than when the grid content
            // is built.
            ChartHeader(
                weekLabel = weekLabel.value,
                isNextEnabled = isNextEnabled.value,
                onPreviousClick = { viewModel.goToPreviousWeek() },
                onNextClick = { viewModel.goToNextWeek() }
            )
            // This gap separates the week navigation from the bars.
            Spacer(Modifier.height(24.dp))
            WeeklyStepsChart(
                data = weeklyData.value,
                todayIndex = todayIndex.value
            )
        }
    }
}
