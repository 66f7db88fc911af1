/*
 * Builds the home screen from the step counter view model's flows, the pedometer service state and
 * the equipped skin, all collected as Compose state. One progress value, taken from steps modulo
 * 20000, feeds the skinned gauge, the target card and three of the stat items. When the view
 * model's celebration flow emits, a confetti overlay is drawn over the list until a delayed reset.
 * Several children report their layout coordinates to IntroTourViewModel under fixed keys so the
 * tour overlay can highlight them. Button clicks go back to the view models or to navigation
 * routes.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import kotlin.random.Random

/**
 * The only state this composable holds is the confetti flag. Everything else is read from the
 * passed view models and shared objects, and actions are sent back to them.
 */
@Composable
fun HomeScreen(
    navController: NavHostController,
    stepCounterViewModel: StepCounterViewModel,
    settingsViewModel: SettingsViewModel,
    introTourViewModel: IntroTourViewModel
) {
    // Handed to the sync, toggle and stop actions, which take a Context.
    val context = LocalContext.current
    val themeColor = ThemeManager.primaryColor
    // Each collectAsState subscribes while HomeScreen is composed and recomposes it on every new
    // value, and the by delegate unwraps the value.
    val steps by stepCounterViewModel.steps.collectAsState()
    val calories by stepCounterViewModel.caloriesBurned.collectAsState()
    val distance by stepCounterViewModel.distanceInKm.collectAsState()
    val duration by stepCounterViewModel.durationInMillis.collectAsState()
    val speed by stepCounterViewModel.currentSpeed.collectAsState()
    val dailyCoins by stepCounterViewModel.dailyCoins.collectAsState()
    val totalCoins by stepCounterViewModel.persistentTotalCoins.collectAsState()
    val currentTarget by stepCounterViewModel.currentTarget.collectAsState()
    val isSyncing by stepCounterViewModel.isSyncing.collectAsState()
    val showSyncSuccessTooltip by stepCounterViewModel.showSyncSuccessTooltip.collectAsState()
    // These two stay as State holders rather than delegated values, so TogglePedometerAction is
    // given the holders themselves and not Booleans captured at this composition.
    val isRunning = ServiceState.isRunning.collectAsState()
    val isPaused = ServiceState.isPaused.collectAsState()
    // Chooses the gauge skin in the when below.
    val skinId by UserDataManager.equippedSkinId.collectAsState()
    val showNotificationDot by settingsViewModel.showNotificationDot.collectAsState()
    // remember keeps the flag across recompositions but not after HomeScreen leaves composition.
    // ConfettiFlowCollector and hideConfettiAfterDelay both receive this same holder.
    val showConfetti = remember { mutableStateOf(false) }

    // The gauge fills each 20000-step block and starts again when the target moves on.
    val progress = (steps % 20000) / 20000f

    // The celebration channel has no buffer, so it is collected for as long as home is shown.
    LaunchedEffect(Unit) { stepCounterViewModel.celebrationFlow.collect(ConfettiFlowCollector(showConfetti)) }
    // The key is the flag itself, so the delay helper starts only when the flag becomes true.
    // Setting it true again while it is already true leaves the key unchanged and starts no second
    // timer.
    LaunchedEffect(showConfetti.value) { if (showConfetti.value) hideConfettiAfterDelay(showConfetti) }
    // Runs once on entering composition. The StepCounterDisposable it returns is what Compose
    // disposes when HomeScreen leaves.
    DisposableEffect(Unit) { StepCounterDisposable(stepCounterViewModel) }

    // paddingValues from the Scaffold keeps the list and the confetti clear of the bottom bar.
    Scaffold(
        bottomBar = {
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                AppBottomNavBar(navController, introTourViewModel)
            }
        },
        containerColor = darkBackground
    ) { paddingValues ->
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            // Items are composed lazily, so an item's onGloballyPositioned registration only fires
            // once that item has been composed.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // همگام‌سازی، اخبار و صندوقچه
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A new SyncAndCheckService is passed as the click handler on each
                        // composition. The button is disabled while isSyncing is true, so a second
                        // sync cannot start on top of a running one.
                        IconButton(onClick = SyncAndCheckService(context, stepCounterViewModel, settingsViewModel), enabled = !isSyncing) {
                            if (isSyncing) CircularProgressIndicator(Modifier.size(24.dp), color = themeColor, strokeWidth = 2.dp)
                            else Icon(Icons.Filled.Sync, contentDescription = "همگام\u200cسازی", tint = themeColor)
                        }
                        IconButton(onClick = { navController.navigate("news") }) {
                            Box {
                                Icon(Icons.Filled.Notifications, contentDescription = "اخبار", tint = textColor)
                                // The dot is aligned to the top end of the inner Box, which
                                // overlaps the bell icon's corner.
                                if (showNotificationDot) {
                                    Box(Modifier.size(8.dp).clip(CircleShape).background(Color.Red).align(Alignment.TopEnd))
                                }
                            }
                        }
                        // Comparing with true hides the chest button both when the flag is false
                        // and when appSettings is null.
                        if (settingsViewModel.appSettings?.isChestEnabled == true) {
                            IconButton(onClick = { navController.navigate("chest") }) {
                                Icon(Icons.Filled.CardGiftcard, contentDescription = "صندوقچه", tint = themeColor)
                            }
                        }
                        // The tooltip sits in the same row after the icons and stays for as long
                        // as the view model's flag is true.
                        if (showSyncSuccessTooltip) {
                            Text(
                                text = "همگام\u200cسازی با موفقیت انجام شد",
                                color = Color.Black,
                                fontSize = 12.sp,
                                modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(themeColor).padding(8.dp)
                            )
                        }
                    }
                }

                // کل سکه‌ها و تارگت نهایی
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The key passed to registerTarget must match an IntroStepData.targetKey
                        // for the tour to find this card. The weight gives both cards equal halves
                        // of the row.
                        Box(Modifier.weight(1f).onGloballyPositioned { introTourViewModel.registerTarget("total_coins", it) }, contentAlignment = Alignment.Center) {
                            // A progress of 0f keeps this card's bar empty.
                            StatCard(stepCounterViewModel.formatNumber(totalCoins), "کل سکه\u200cها", Icons.Filled.MonetizationOn, 0f)
                        }
                        Box(Modifier.weight(1f).onGloballyPositioned { introTourViewModel.registerTarget("final_target", it) }, contentAlignment = Alignment.Center) {
                            // Example: 45000 steps gives 45000 % 20000 = 5000, so the bar is a
                            // quarter full (0.25).
                            StatCard(stepCounterViewModel.formatNumber(currentTarget), "تارگت نهایی", Icons.Filled.Flag, progress)
                        }
                    }
                }

                // گیج گام‌شمار با اسکین فعال
                item {
                    // The fixed 300 dp height and rounded clip apply to every skin drawn inside.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(300.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .onGloballyPositioned(RegisterStepCounterTarget(introTourViewModel)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Passed to whichever skin is chosen, so every skin shows the same step
                        // count, label and today's coins.
                        val content: @Composable BoxScope.() -> Unit = {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(stepCounterViewModel.formatNumber(steps), color = textColor, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                                Text("گام", color = grayColor, fontSize = 16.sp)
                                Text("$dailyCoins سکه امروز", color = themeColor, fontSize = 14.sp)
                            }
                        }
                        // Any id not listed here falls back to DefaultSkin.
                        when (skinId) {
                            "fire_ring" -> FireRingSkin(progress, content)
                            "holographic_hud" -> HolographicHUDSkin(progress, content)
                            "galaxy_portal" -> GalaxyPortalSkin(progress, content)
                            "enchanted_forest" -> EnchantedForestSkin(progress, content)
                            "yalda_night" -> YaldaNightSkin(progress, content)
                            "frozen_path" -> FrozenPathSkin(progress, content)
                            "midnight_terror" -> MidnightTerrorSkin(progress, content)
                            "cosmic_hero" -> CosmicHeroSkin(progress, content)
                            "trail_blaze" -> TrailBlazeSkin(progress, content)
                            "ray_of_light" -> RayOfLightSkin(progress, content)
                            "golden_wave" -> GoldenWaveSkin(progress, content)
                            else -> DefaultSkin(progress, content)
                        }
                    }
                }

                // شروع، مکث، ادامه و توقف
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)) {
                        // One button toggles the pedometer. Its icon and label come from the two
                        // service flags read below.
                        Button(
                            onClick = TogglePedometerAction(stepCounterViewModel, context, isRunning, isPaused),
                            colors = ButtonDefaults.buttonColors(containerColor = themeColor, contentColor = Color.Black)
                        ) {
                            // The Pause icon shows only while running and not paused. Stopped and
                            // paused both show PlayArrow.
                            Icon(if (isRunning.value && !isPaused.value) Icons.Filled.Pause else Icons.Filled.PlayArrow, contentDescription = null)
                            Spacer(Modifier.width(8.dp))
                            // Not running shows start, running and paused shows resume, and
                            // running unpaused shows pause.
                            Text(if (!isRunning.value) "شروع" else if (isPaused.value) "ادامه" else "مکث", fontWeight = FontWeight.Bold)
                        }
                        // Stop appears only while the service reports running, paused or not.
                        if (isRunning.value) {
                            Button(
                                onClick = { stepCounterViewModel.stopPedometerService(context) },
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2C2C2E), contentColor = textColor)
                            ) {
                                Icon(Icons.Filled.Stop, contentDescription = null)
                                Spacer(Modifier.width(8.dp))
                                Text("توقف", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }

                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each stat item is a callable object built with its values and invoked
                        // right away with this LazyItemScope as its argument.
                        item { ExerciseCaloriesItem(calories, progress)(this) }
                        item { ExerciseDistanceItem(distance, progress)(this) }
                        // Duration reaches the item already formatted by the view model.
                        item { ExerciseDurationItem(stepCounterViewModel.formatDuration(duration), progress)(this) }
                        // The speed item is the only one given no progress value.
                        item { ExerciseSpeedItem(speed)(this) }
                    }
                }

                // لیگ‌ها، دعوت از دوستان و تحلیل وضعیت بدنی
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        HomeEntryCard("لیگ\u200cها", Icons.Filled.EmojiEvents, Modifier.onGloballyPositioned { introTourViewModel.registerTarget("leagues", it) }) {
                            navController.navigate("league")
                        }
                        // The referral and fitness analysis cards register through dedicated
                        // callable objects instead of an inline lambda.
                        HomeEntryCard("دعوت از دوستان", Icons.Filled.GroupAdd, Modifier.onGloballyPositioned(RegisterReferralTarget(introTourViewModel))) {
                            navController.navigate("referral")
                        }
                    }
                }
                // Alone in its row, this card's weight(1f) stretches it across the full width.
                item {
                    Row {
                        HomeEntryCard("تحلیل وضعیت بدنی", Icons.Filled.MonitorHeart, Modifier.onGloballyPositioned(RegisterFitnessAnalysisTarget(introTourViewModel))) {
                            navController.navigate("fitness_analysis")
                        }
                    }
                }
            }

            // Drawn after the LazyColumn in the same Box, so the dots cover the list.
            if (showConfetti.value) {
                // Positions are fractions in [0, 1). Because remember sits inside the if, the list
                // is dropped when the flag clears, and the next celebration draws fresh positions.
                val dots = remember { List(120) { Offset(Random.nextFloat(), Random.nextFloat()) } }
                val colors = listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Magenta, themeColor)
                Canvas(Modifier.fillMaxSize()) {
                    // i % 6 cycles the colours: dots 0 and 6 are red and dot 5 uses the theme
                    // colour. A dot at (0.5, 0.25) on a 1080 x 2000 canvas lands at (540, 500).
                    dots.forEachIndexed { i, dot ->
                        drawCircle(colors[i % colors.size], radius = 10f, center = Offset(dot.x * size.width, dot.y * size.height))
                    }
                }
            }
        }
    }
}

/**
 * The RowScope receiver is needed for weight. The caller's modifier comes first, so registered
 * bounds are the card's outer bounds. clickable comes before padding, so the padded area also
 * takes clicks.
 */
@Composable
private fun RowScope.HomeEntryCard(title: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .weight(1f)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF2C2C2E))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(icon, contentDescription = title, tint = ThemeManager.primaryColor)
        Text(title, color = textColor, fontWeight = FontWeight.Bold, fontSize = 14.sp)
    }
}

/**
 * The card is fixed at 110 dp wide, so in HomeScreen it is centred inside its weighted Box rather
 * than stretched.
 */
@Composable
fun StatCard(value: String, label: String, icon: ImageVector, progress: Float) {
    val themeColor = ThemeManager.primaryColor
    Column(
        modifier = Modifier
            .width(110.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF2C2C2E))
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Icon(icon, contentDescription = label, tint = themeColor, modifier = Modifier.size(28.dp))
        Text(value, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = grayColor, fontSize = 12.sp)
        // The lambda form reads progress at draw time. HomeScreen passes 0f or its modulo-based
        // fraction.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)),
            color = themeColor,
            trackColor = themeColor.copy(alpha = 0.2f)
        )
    }
}
