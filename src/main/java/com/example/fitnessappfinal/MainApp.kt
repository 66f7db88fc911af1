/*
 * Builds the app's navigation root. It picks the start screen from the stored user id and the
 * permission state, registers every route, and lays the intro tour overlay and a blocking update
 * dialog over the NavHost. Effects watch the current route to run the post-login sync and start
 * the tour on home. Other effects collect the marathon deep-link flag, check for an update once,
 * and sync on every resume while logged in. IntroTourOverlay reads the tour view model's state to
 * dim the screen around the current target and place the tooltip.
 */
package com.example.fitnessappfinal

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toRect
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * Root of the UI: the nav graph of every screen, the intro tour overlay over it, and the app-wide
 * effects (sync after login, deep-link navigation, forced update, sync on resume).
 */
@Composable
fun MainApp(stepCounterViewModel: StepCounterViewModel, settingsViewModel: SettingsViewModel) {
    // Passed to every destination that navigates, so all routes share this one back stack.
    val navController = rememberNavController()
    val context = LocalContext.current
    val application = context.applicationContext as Application
    // Login state lives in these preferences. A missing user_id, read as -1, means logged out, and
    // a false is_synced_after_login makes reaching home run the post-login sync.
    val prefs = remember { context.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE) }
    // Obtained with the same owner for login, verify and register, so those routes share one auth
    // state.
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModelFactory(application))
    // One instance for every screen, so targets registered on any screen reach the same tour.
    val introTourViewModel: IntroTourViewModel = viewModel()
    // remember keeps one getDatabase call per composition; the same database is handed to the
    // history screen.
    val database = remember { AppDatabase.getDatabase(context) }

    // Step counting, its notifications, and location for the speed.
    val permissionsToRequest = remember {
        // Activity recognition is a runtime permission only from Android 10 (Q), and posting
        // notifications only from Android 13 (TIRAMISU), so older versions skip them. Both
        // location permissions are requested on every version.
        buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(Manifest.permission.ACTIVITY_RECOGNITION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }.toTypedArray()
    }
    // Reads the live grant state on each call. Every permission must be granted, so granting only
    // coarse location still counts as missing.
    val allGranted = {
        permissionsToRequest.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }
    // Holds the last check across recompositions. It is refreshed when the permission launcher
    // returns and can also be set by the permissions route.
    val hasPermissions = remember { mutableStateOf(allGranted()) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { hasPermissions.value = allGranted() }

    // A lambda rather than a value, so each check reads the preference as it is after any login or
    // logout.
    val isLoggedIn = { prefs.getLong("user_id", -1L) != -1L }
    // Computed once, so later logins or grants do not move the start destination; they are reached
    // by navigation instead. Example: a stored user id with location denied starts at permissions,
    // and no stored id starts at login whatever the permissions.
    val startDestination = remember {
        when {
            !isLoggedIn() -> "login"
            hasPermissions.value -> "home"
            else -> "permissions"
        }
    }
    // Null until the NavHost has a back stack entry. Effects keyed on it rerun on every route
    // change.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    // After a sign-in: the full sync of the new session, and the settings again, since the first
    // fetch ran while logged out.
    LaunchedEffect(currentRoute) {
        // Reruns whenever home becomes current, and the flag check limits it to sessions not yet
        // synced.
        if (currentRoute == "home" && isLoggedIn() && !prefs.getBoolean("is_synced_after_login", false)) {
            authViewModel.syncUserAfterLogin(stepCounterViewModel)
            settingsViewModel.fetchAppSettings()
        }
    }

    // Keyed on both settings and route, so the tour gets another start attempt when settings
    // arrive after home opened and on each return to home. startTourIfReady receives the settings
    // as they are, possibly null.
    LaunchedEffect(settingsViewModel.appSettings, currentRoute) {
        if (currentRoute == "home") introTourViewModel.startTourIfReady(settingsViewModel.appSettings)
    }

    // Set by the league deep link in MainActivity.
    LaunchedEffect(Unit) {
        // Sees each true value, navigates only if logged in, then resets the flag to false so the
        // next true is a new request. A request made while logged out is dropped, since the flag
        // is cleared either way.
        AppEvents.navigateToMarathonLeague.collect { navigate ->
            if (navigate) {
                if (isLoggedIn()) navController.navigate("league?period=marathon")
                AppEvents.navigateToMarathonLeague.value = false
            }
        }
    }

    // Runs once, when MainApp first enters composition.
    LaunchedEffect(Unit) { settingsViewModel.checkForUpdate(context) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is added here and handed to LifecycleObserverDisposable. DisposableEffect
    // disposes that value when lifecycleOwner changes or MainApp leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && isLoggedIn()) {
                // A new SyncAndCheckService is built and invoked on every resume while logged in,
                // the first resume after launch included.
                SyncAndCheckService(context, stepCounterViewModel, settingsViewModel)()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // onGloballyPositioned registers the root again on every layout change, so the tour's
    // reference frame stays current after a resize.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .onGloballyPositioned { introTourViewModel.registerTarget("root", it) }
    ) {
        // Forward and back navigation use the same fade in and fade out.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            enterTransition = FadeInTransition,
            exitTransition = FadeOutTransition,
            popEnterTransition = FadeInTransition,
            popExitTransition = FadeOutTransition
        ) {
            // Wrapper destinations are invoked with the composable scope and the back stack entry,
            // passed as this and it.
            composable("login") { LoginDestination(authViewModel, navController)(this, it) }
            composable(
                "verify/{mobile}",
                arguments = listOf(navArgument("mobile") { type = NavType.StringType })
            ) { VerifyRoute(authViewModel, navController, permissionsToRequest, context)(this, it) }
            composable(
                "register/{mobile}",
                arguments = listOf(navArgument("mobile") { type = NavType.StringType })
            ) { RegisterRoute(authViewModel, permissionsToRequest, navController, context)(this, it) }
            composable("permissions") {
                PermissionsScreenRoute(permissionLauncher, permissionsToRequest, hasPermissions, navController)(this, it)
            }
            composable("home") { HomeScreen(navController, stepCounterViewModel, settingsViewModel, introTourViewModel) }
            composable("history") { StepsHistoryScreen(navController, database, introTourViewModel) }
            composable("shop") { ShopDestination(navController, application, introTourViewModel)(this, it) }
            composable("profile") { ProfileScreen(navController, settingsViewModel, introTourViewModel) }
            composable("chest") { ChestDestination(navController, application)(this, it) }
            composable("booster") { BoosterDestination(application, navController)(this, it) }
            // period is an optional query argument. A route without it, or with a null value,
            // opens the current tab; league?period=marathon opens the marathon tab.
            composable(
                "league?period={period}",
                arguments = listOf(navArgument("period") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = "current"
                })
            ) { LeagueScreen(navController, settingsViewModel, it.arguments?.getString("period") ?: "current") }
            composable("league_history") { LeagueHistoryDestination(navController, application)(this, it) }
            composable("news") { NewsDestination(navController, settingsViewModel)(this, it) }
            composable("referral") { ReferralDestination(navController, application)(this, it) }
            composable("fitness_analysis") { FitnessAnalysisScreen(navController, stepCounterViewModel) }
        }

        // Composed after the NavHost in the same Box, so it draws above every screen.
        IntroTourOverlay(introTourViewModel)

        val isUpdateRequired by settingsViewModel.isUpdateRequired.collectAsState()
        val updateInfo by settingsViewModel.updateInfo.collectAsState()
        // The button opens storeUrl in a view intent and leaves the dialog up, so coming back
        // without updating shows it again. With null updateInfo the text is empty and the button
        // does nothing.
        if (isUpdateRequired) {
            // No dismiss: the app stays blocked until it is updated.
            AlertDialog(
                onDismissRequest = {},
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
                title = { Text("به‌روزرسانی ضروری") },
                text = { Text(updateInfo?.updateMessage ?: "") },
                confirmButton = {
                    TextButton(onClick = {
                        updateInfo?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.storeUrl))) }
                    }) { Text("به‌روزرسانی") }
                }
            )
        }
    }
}

/**
 * Dims the screen around the current step's target and shows its text with next and skip.
 * Offsets come in the "root" frame, which is this overlay's own frame.
 */
@Composable
private fun IntroTourOverlay(introTourViewModel: IntroTourViewModel) {
    // Always composed but returns early while hidden, so it draws nothing outside a tour.
    val state by introTourViewModel.uiState.collectAsState()
    if (!state.isVisible) return
    // An out-of-range step index draws nothing instead of throwing.
    val step = introTourViewModel.introSteps.getOrNull(state.currentStep) ?: return
    val density = LocalDensity.current
    // 16dp in pixels, handed to TooltipAlignment as its padding.
    val paddingPx = with(density) { 16.dp.toPx() }
    // Target offset and size are integer pixels; toRect converts them to a float Rect for drawing
    // and alignment.
    val targetRect = IntRect(state.targetOffset, state.targetSize).toRect()

    Box(
        modifier = Modifier
            .fillMaxSize()
            // Swallows taps so the screen below cannot be used during the tour.
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
    ) {
        // With a highlight, the Canvas draws what TourOverlayCutout builds from the target rect
        // and a 12dp corner radius. Without one, a flat 85% black layer covers everything and the
        // tooltip is centered.
        if (state.isHighlighted) {
            Canvas(Modifier.fillMaxSize(), onDraw = TourOverlayCutout(targetRect, with(density) { 12.dp.toPx() }))
        } else {
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)))
        }
        // Forces right-to-left inside the tooltip whatever the device direction. The button row
        // therefore puts next at the right and skip at the left.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Column(
                modifier = Modifier
                    .align(if (state.isHighlighted) TooltipAlignment(targetRect, paddingPx) else Alignment.Center)
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .background(darkBackground, RoundedCornerShape(16.dp))
                    .padding(16.dp)
            ) {
                Text(step.title, color = ThemeManager.primaryColor, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Spacer(Modifier.height(8.dp))
                Text(step.description, color = textColor, fontSize = 14.sp)
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // onNext moves the tour on. The label comes from TourNextButtonLabel, given
                    // the state and the step list.
                    Button(
                        onClick = { introTourViewModel.onNext() },
                        colors = ButtonDefaults.buttonColors(containerColor = ThemeManager.primaryColor)
                    ) { TourNextButtonLabel(state, introTourViewModel.introSteps)(this) }
                    Spacer(Modifier.weight(1f))
                    // Skip ends the whole tour through onFinish rather than stepping forward.
                    TextButton(onClick = { introTourViewModel.onFinish() }) {
                        Text("رد کردن", color = grayColor)
                    }
                }
            }
        }
    }
}
