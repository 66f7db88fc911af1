/*
 * Renders the league screens. LeagueScreen applies the route's period once, ignores taps on
 * disabled tabs, and shows one of four things from LeagueViewModel's state: a spinner, the
 * superhero list, a walking or marathon board, or an error text. LeagueContent builds one board as
 * a single lazy list and owns its report dialog. Joins, league switches and reports go back to the
 * same view model. Both board kinds draw their rows with LeaguePlayerRow, which shows a rank
 * column only when given a rank and a report flag only when given a handler.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * Background of the cards, of unselected league chips and of every row that is not the user's own.
 */
private val cardColor = Color(0xFF2C2C2E)
/**
 * Choices of the report dialog. The first is preselected for each newly reported entry, and the
 * chosen string itself is what reportUser receives.
 */
private val reportReasons = listOf("نام یا تصویر نامناسب", "تقلب در ثبت قدم‌ها", "سایر موارد")

/**
 * Walking, marathon and superhero leagues. Tabs the app settings switch off show a coming-soon
 * badge and cannot be selected.
 */
@Composable
fun LeagueScreen(
    navController: NavHostController,
    settingsViewModel: SettingsViewModel,
    initialPeriod: String
) {
    // LeagueViewModelFactory takes an Application, so the composition's context is widened to its
    // applicationContext.
    val application = LocalContext.current.applicationContext as Application
    // viewModel() returns the instance already stored in the current ViewModelStoreOwner when
    // there is one, so the factory only runs on first creation. The league state therefore
    // outlives recomposition and configuration changes.
    val viewModel: LeagueViewModel = viewModel(factory = LeagueViewModelFactory(application))
    // collectAsState turns the view model's flow into Compose state, so the board recomposes on
    // each new emission. The other view model fields below are read directly.
    val liveLeagueData by viewModel.liveLeagueData.collectAsState()
    // appSettings is nullable. The tabs treat null as enabled (!= false), while the history button
    // treats null as hidden (== true).
    val settings = settingsViewModel.appSettings
    // Plain remember, so an open booster warning is closed after a configuration change or when
    // the screen leaves composition.
    var showBoosterDialog by remember { mutableStateOf(false) }

    // The route's period is applied once, so coming back from the booster shop keeps the chosen tab.
    var appliedPeriod by rememberSaveable { mutableStateOf<String?>(null) }
    LaunchedEffect(initialPeriod) {
        // appliedPeriod is saveable, so it survives configuration changes and the back stack. This
        // comparison is what keeps selectPeriod from running twice; a fresh back stack entry
        // starts from null and always applies its period.
        if (appliedPeriod != initialPeriod) {
            viewModel.selectPeriod(initialPeriod)
            appliedPeriod = initialPeriod
        }
    }

    // Until the settings arrive every tab counts as enabled.
    val tabs = listOf(
        TabItem("current", "لیگ پیاده روی", settings?.isLeagueEnabled != false),
        TabItem("marathon", "لیگ ماراتن", settings?.isMarathonLeagueEnabled != false),
        TabItem("superhero", "لیگ ابرقهرمانان", settings?.isSuperheroLeagueEnabled != false)
    )

    // The Scaffold's inner padding is applied to the content Column so the selector starts below
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت", tint = textColor)
                    }
                },
                actions = {
                    if (settings?.isLeagueHistoryEnabled == true) {
                        // Only shown once settings are loaded and report history as on; this is
                        // the strict null check, unlike the tabs.
                        IconButton(onClick = { navController.navigate("league_history") }) {
                            Icon(Icons.Default.History, contentDescription = "تاریخچه لیگ", tint = textColor)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
            )
        },
        containerColor = darkBackground
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The Box stacks the badge row over PeriodSelector. matchParentSize gives the row
            // exactly the selector's size without changing how the Box itself is measured.
            Box {
                // The tapped key is looked up in the same tabs list that supplies periods, and
                // selectPeriod runs only when that tab is enabled. Disabled tabs still render as
                // segments.
                PeriodSelector(
                    selectedPeriod = viewModel.selectedPeriod,
                    onSelectPeriod = { period -> if (tabs.first { it.key == period }.isEnabled) viewModel.selectPeriod(period) },
                    periods = tabs.map { it.key to it.title }
                )
                // The badges lie over the segments, inside PeriodSelector's own padding.
                Row(modifier = Modifier.matchParentSize().padding(horizontal = 20.dp, vertical = 12.dp)) {
                    // One equal-weight cell per tab, in tabs order. Enabled tabs get an empty
                    // cell, so each cell lines up with its segment only while the selector also
                    // splits its width evenly.
                    tabs.forEach { tab ->
                        Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                            // TopEnd follows layout direction, so in a right-to-left layout the
                            // badge sits at the cell's left corner.
                            if (!tab.isEnabled) ComingSoonBadge(Modifier.align(Alignment.TopEnd))
                        }
                    }
                }
            }

            // The booster button appears only on the marathon tab. It opens a warning dialog
            // instead of navigating straight away.
            if (viewModel.selectedPeriod == "marathon") {
                BoosterPurchaseButton(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    onClick = { showBoosterDialog = true }
                )
            }

            // The content Box fills the remaining space so the spinner and the error text can be
            // centered in it.
            Box(modifier = Modifier.fillMaxSize()) {
                // Copied to a local val so the null check in the when branch can smart-cast it for
                // SuperheroList.
                val superheroes = viewModel.superheroesData
                when {
                    // Loading or refreshing wins over any data, so a refresh hides the current
                    // board behind the spinner until it ends.
                    viewModel.isLoading || viewModel.isRefreshing -> CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = ThemeManager.primaryColor
                    )
                    // Each tab needs its own data. A superhero tab with only league data loaded,
                    // or the reverse, falls through to the error text.
                    viewModel.selectedPeriod == "superhero" && superheroes != null -> SuperheroList(superheroes)
                    // liveLeagueData is a delegated local, which Kotlin cannot smart-cast, so
                    // LeagueContent takes a nullable response and checks it again. The current
                    // period is the walking league.
                    viewModel.selectedPeriod != "superhero" && liveLeagueData != null -> LeagueContent(
                        liveLeagueData,
                        navController,
                        viewModel,
                        isHistory = false,
                        isWalkingLeague = viewModel.selectedPeriod == "current"
                    )
                    else -> Text(
                        text = "خطا در دریافت اطلاعات لیگ.",
                        modifier = Modifier.align(Alignment.Center).padding(16.dp),
                        color = grayColor,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // Composed outside the Scaffold so the dialog overlays the whole screen. Confirming closes it
    // before navigating to the booster route.
    if (showBoosterDialog) {
        BoosterWarningDialog(
            onDismiss = { showBoosterDialog = false },
            onConfirm = {
                showBoosterDialog = false
                navController.navigate("booster")
            }
        )
    }
}

/**
 * A walking or marathon board: league switcher, prizes, the user's own rank, join and the rows.
 * History boards show no switcher, join or report, since the history call takes no league id.
 */
@Composable
fun LeagueContent(
    data: MarathonLeaderboardResponse?,
    navController: NavController,
    viewModel: LeagueViewModel,
    isHistory: Boolean,
    isWalkingLeague: Boolean
) {
    // Nothing is drawn while there is no response, not even an open report dialog.
    if (data == null) return
    // The signed-in user's id, or null before the user is loaded. With null no row matches, so no
    // row is highlighted and every row on a live board gets a report flag.
    val myId = UserDataManager.user.collectAsState().value?.id
    // The entry whose report dialog is open; null means no dialog. It is kept only while this
    // board stays in composition.
    var reportTarget by remember { mutableStateOf<LeaderboardEntry?>(null) }
    // Walking boards rank by coins, marathon boards by steps.
    val score = { steps: Long, coins: Int -> if (isWalkingLeague) "$coins سکه" else "$steps قدم" }

    // Headings, prizes, the user's card, the join button and the rows are all items of one
    // LazyColumn, so they scroll together.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (isHistory) {
            // History boards replace the switcher with a heading naming the displayed league.
            // There is no heading when displayedLeagueId is missing from allLeagues.
            data.allLeagues.firstOrNull { it.id == data.displayedLeagueId }?.let { league ->
                item { Text(league.name, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
            }
        } else if (data.allLeagues.size > 1) {
            // The switcher appears only with two or more leagues, since a single league leaves
            // nothing to choose.
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // League ids serve as lazy keys, so allLeagues must not repeat an id; LazyRow
                    // rejects duplicate keys.
                    items(data.allLeagues, key = { it.id }) { league ->
                        val isShown = league.id == data.displayedLeagueId
                        // Modifier order matters here: clip comes before background so the fill is
                        // round, and clickable comes before padding so the whole chip reacts.
                        // Tapping any chip, the shown one included, calls changeDisplayedLeague
                        // with its id.
                        Text(
                            text = league.name,
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(if (isShown) ThemeManager.primaryColor else cardColor)
                                .clickable { viewModel.changeDisplayedLeague(league.id) }
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = if (isShown) Color.Black else textColor,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // Null or empty prizes add no card at all.
        data.prizes?.takeIf { it.isNotEmpty() }?.let { prizes ->
            item {
                Card(colors = CardDefaults.cardColors(containerColor = cardColor), shape = RoundedCornerShape(16.dp)) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Text("جوایز", color = ThemeManager.primaryColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        // Prizes print in the collection's own order; nothing here sorts them by
                        // place.
                        prizes.forEach { (place, prize) -> Text("نفر $place: $prize", color = textColor) }
                    }
                }
            }
        }

        // The user's own rank card appears whenever the response carries currentUser, history
        // boards included.
        data.currentUser?.let { me ->
            item {
                Card(colors = CardDefaults.cardColors(containerColor = ThemeManager.primaryColor.copy(alpha = 0.2f)), shape = RoundedCornerShape(16.dp)) {
                    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("رتبه شما: ${me.rank}", color = textColor, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // Example: with 8200 steps and 35 coins, a walking board shows the coins
                        // value and a marathon board shows the steps value.
                        Text(score(me.steps, me.totalCoins), color = ThemeManager.primaryColor, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // A user in none of the walking leagues may join; a member viewing another league may not.
        if (isWalkingLeague && !isHistory && data.allLeagues.none { it.id == data.currentUserLeagueId }) {
            // The button shows when currentUserLeagueId matches no listed league. Example: with
            // league ids 1 and 2, a currentUserLeagueId of 5 shows the button, while 2 hides it
            // even when league 1 is the one displayed.
            item {
                Button(
                    onClick = { viewModel.joinWalkingLeague() },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = ThemeManager.primaryColor)
                ) { Text("پیوستن به لیگ", color = Color.Black, fontWeight = FontWeight.Bold) }
            }
        }

        // Rows are keyed by userId, so a user may appear only once per board. The rank is shown as
        // given in the entry and is not recomputed. History boards and the user's own row get no
        // report flag.
        items(data.leaderboard, key = { it.userId }) { entry ->
            LeaguePlayerRow(
                rank = "${entry.rank}",
                imageUrl = entry.profileImageUrl,
                name = entry.fullName ?: "",
                score = score(entry.steps, entry.totalCoins),
                isMe = entry.userId == myId,
                onReport = if (isHistory || entry.userId == myId) null else ({ reportTarget = entry })
            )
        }
    }

    // remember(target) resets the chosen reason to the first option whenever a different entry is
    // reported.
    reportTarget?.let { target ->
        var reason by remember(target) { mutableStateOf(reportReasons.first()) }
        // Dismissing, cancelling and sending all clear reportTarget, which removes the dialog on
        // the next composition. Sending calls reportUser first.
        AlertDialog(
            onDismissRequest = { reportTarget = null },
            title = { Text("گزارش ${target.fullName ?: ""}", color = textColor) },
            text = {
                Column {
                    // Both the whole row and the radio button set the reason, so a tap on the
                    // label also selects it.
                    reportReasons.forEach { r ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { reason = r },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(selected = reason == r, onClick = { reason = r })
                            Text(r, color = textColor)
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.reportUser(target.userId, reason)
                        reportTarget = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = ThemeManager.primaryColor)
                ) { Text("ارسال گزارش", color = Color.Black) }
            },
            dismissButton = {
                TextButton(onClick = { reportTarget = null }) { Text("انصراف", color = grayColor) }
            },
            containerColor = darkBackground
        )
    }
}

/**
 * Shows the superhero challenge card and then the heroes, with no ranks, no highlight for the user
 * and no report flags.
 */
@Composable
private fun SuperheroList(data: SuperheroesResponse) {
    val info = data.challengeInfo
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Card(colors = CardDefaults.cardColors(containerColor = cardColor), shape = RoundedCornerShape(16.dp)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text("چالش ابرقهرمانان", color = ThemeManager.primaryColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // The unit follows challengeInfo.type. Only the value coins shows the coin
                    // unit; any other type is labelled as steps.
                    Text("هدف: ${info.target} ${if (info.type == "coins") "سکه" else "قدم"}", color = textColor)
                    Text("جایزه: ${info.prizeText}", color = textColor)
                }
            }
        }
        // Keyed by hero id. A non-blank leagueName is shown in place of fullName, and the score is
        // the trophy count superheroWinsCount.
        items(data.superheroes, key = { it.id }) { hero ->
            LeaguePlayerRow(
                rank = null,
                imageUrl = hero.profileImageUrl,
                name = hero.leagueName?.takeIf { it.isNotBlank() } ?: hero.fullName,
                score = "🏆 ${hero.superheroWinsCount}",
                isMe = false,
                onReport = null
            )
        }
    }
}

/**
 * One board row. A null rank drops the fixed 32dp rank column, and a null onReport drops the flag
 * button.
 */
@Composable
private fun LeaguePlayerRow(
    rank: String?,
    imageUrl: String?,
    name: String,
    score: String,
    isMe: Boolean,
    onReport: (() -> Unit)?
) {
    // clip comes before background so the fill follows the rounded corners, and the padding is
    // applied inside both. The user's own row gets the same faint theme tint as their rank card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(if (isMe) ThemeManager.primaryColor.copy(alpha = 0.2f) else cardColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (rank != null) {
            Text(rank, color = textColor, fontWeight = FontWeight.Bold, modifier = Modifier.width(32.dp))
        }
        // The dark gray circle is drawn under the image, so it fills the space whenever no image
        // is painted.
        AsyncImage(
            model = imageUrl,
            contentDescription = name,
            modifier = Modifier.size(40.dp).clip(CircleShape).background(Color.DarkGray),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the name all leftover width and pushes the score and flag to the end.
        // Long names are cut to one line.
        Text(name, color = textColor, maxLines = 1, modifier = Modifier.weight(1f))
        Text(score, color = ThemeManager.primaryColor, fontWeight = FontWeight.Bold)
        if (onReport != null) {
            IconButton(onClick = onReport) {
                Icon(Icons.Default.Flag, contentDescription = "گزارش کاربر", tint = grayColor)
            }
        }
    }
}
