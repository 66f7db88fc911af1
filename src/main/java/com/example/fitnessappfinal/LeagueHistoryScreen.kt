/*
 * Shows a league history screen where a tab row picks one of two leagues by string key. The chosen
 * key is held in local Compose state, and each change starts a history fetch on the shared
 * LeagueViewModel. While the view model reports loading, a spinner is shown. Otherwise
 * liveLeagueData decides between the shared league content in history mode and an empty-state
 * message. Tab clicks flow up through a callback into that state, and the state change drives the
 * fetch and the redraw.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

@Composable
fun LeagueHistoryScreen(
    navController: NavController,
    application: Application
) {

    val factory = LeagueViewModelFactory(application)
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory built on each recomposition is only used the first time the view model is created.
    val viewModel: LeagueViewModel = viewModel(factory = factory)
    // Each emission of the flow recomposes the screen, and null here selects the empty state
    // rather than league content.
    val liveLeagueData by viewModel.liveLeagueData.collectAsState()


    // Kept with remember rather than rememberSaveable, so it survives recomposition but resets to
    // "walking" when the composable is recreated. The value must match a TabItem key and the
    // "walking" comparison below.
    var selectedHistoryTab by remember { mutableStateOf("walking") }


    // Reload history whenever the selected league tab changes
    LaunchedEffect(selectedHistoryTab) {
        viewModel.fetchHistoryData(selectedHistoryTab)
    }


    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkBackground
                )
            )
        },
        containerColor = darkBackground
    ) { paddingValues ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {


            HistoryPeriodSelector(
                selectedPeriod = selectedHistoryTab,
                onSelectPeriod = { newTab ->
                    selectedHistoryTab = newTab
                },
                periods = listOf(
                    TabItem("walking", "لیگ پیاده روی", isEnabled = true),
                    TabItem("marathon", "لیگ ماراتن", isEnabled = true)
                )
            )


            Box(modifier = Modifier.fillMaxSize()) {
                // Checked before the data, so the spinner replaces any previously loaded data
                // while a fetch is running.
                if (viewModel.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = ThemeManager.primaryColor
                    )
                } else if (liveLeagueData != null) {

                    // isWalkingLeague is true only for the "walking" key, so "marathon" or any
                    // other key passes false.
                    LeagueContent(
                        liveLeagueData,
                        navController,
                        viewModel,
                        isHistory = true,
                        isWalkingLeague = (selectedHistoryTab == "walking")
                    )
                } else {

                    // Reached only when not loading and liveLeagueData is null.
                    EmptyHistoryState()
                }
            }
        }
    }
}


@Composable
fun HistoryPeriodSelector(
    selectedPeriod: String,
    onSelectPeriod: (String) -> Unit,
    periods: List<TabItem>
) {
    // indexOfFirst yields -1 when no key matches. Coercing it to 0 keeps TabRow's index valid, so
    // an unknown key like "x" maps to the first tab.
    val selectedIndex = periods.indexOfFirst { it.key == selectedPeriod }
    TabRow(
        selectedTabIndex = selectedIndex.coerceAtLeast(0),
        containerColor = darkBackground,
        contentColor = ThemeManager.primaryColor,
        indicator = { tabPositions ->
            val indicatorIndex = periods.indexOfFirst { it.key == selectedPeriod }.coerceAtLeast(0)
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[indicatorIndex]),
                color = ThemeManager.primaryColor
            )
        }
    ) {
        // Each tab compares its own key with selectedPeriod for highlighting and text color. A
        // click only reports the key upward, and the caller's state change is what re-renders the
        // row.
        periods.forEach { tab ->
            Tab(
                selected = selectedPeriod == tab.key,
                onClick = { onSelectPeriod(tab.key) },
                text = {
                    Text(
                        text = tab.title,
                        modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                        color = if (selectedPeriod == tab.key) textColor else grayColor
                    )
                }
            )
        }
    }
}


@Composable
fun EmptyHistoryState() {
    // Fills the space given by the caller and centers an icon above the message, with 16 dp of
    // padding and spacing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                Icons.Default.Info,
                contentDescription = "اطلاعات",
                modifier = Modifier.size(48.dp),
                tint = grayColor
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "هنوز تاریخچه‌ای برای ماه گذشته ثبت نشده است.",
                color = grayColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
