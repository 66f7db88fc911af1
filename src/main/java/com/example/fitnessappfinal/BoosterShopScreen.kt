/*
 * Shows the booster shop: a loading spinner, an error message or the booster list, chosen from the
 * view model's flows. Tapping an item only records the chosen booster and opens a warning dialog.
 * The purchase call goes to the view model only when that dialog is confirmed. Toast messages from
 * the view model are collected for as long as the screen is composed. While a purchase is being
 * verified, a dimmed overlay with a spinner covers the content.
 */
package com.example.fitnessappfinal

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

// فروشگاه بوستر: لیست بوسترها، هشدار پیش از خرید و تایید خرید از سرور
@Composable
fun BoosterShopScreen(navController: NavHostController, vm: BoosterViewModel) {
    val context = LocalContext.current
    // Kept as State objects: the list items read them when they compose.
    val boosters = vm.boosters.collectAsState()
    // Active boosters come from UserDataManager rather than the view model, so this list reflects
    // whatever that shared source holds.
    val activeBoosters = UserDataManager.activeBoosters.collectAsState()
    // These three are delegated with by, so reading them gives plain values. Being delegated
    // properties, they cannot be smart-cast.
    val isLoading by vm.isLoading.collectAsState()
    val errorMessage by vm.errorMessage.collectAsState()
    val isVerifyingPurchase by vm.isVerifyingPurchase.collectAsState()
    // The dialog flag and the selected booster are remembered together; item cards set both
    // through BoosterSelectAction, and the dialog callbacks below reset them.
    val selectedBooster = remember { mutableStateOf<Booster?>(null) }
    val showWarningDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so one collector starts when the screen enters composition and is cancelled
    // when it leaves. Recomposition does not restart it, so no message is collected twice.
    LaunchedEffect(Unit) {
        vm.toastMessage.collect { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
    }

    // Dismissing clears the selection. Confirming leaves it set and only hides the dialog, because
    // a later tap on an item overwrites it anyway.
    if (showWarningDialog.value) {
        BoosterWarningDialog(
            onDismiss = {
                showWarningDialog.value = false
                selectedBooster.value = null
            },
            onConfirm = {
                selectedBooster.value?.let(vm::onPurchaseClick)
                showWarningDialog.value = false
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("بوسترها", color = textColor, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackButtonContent(navController).invoke() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
            )
        },
        containerColor = darkBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Loading takes precedence over an error, and an error over the list, so only one of
            // the three is ever shown.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = ThemeManager.primaryColor)
            } else if (errorMessage != null) {
                // errorMessage is a delegated property and cannot be smart-cast after the null
                // check, so orEmpty() turns it into a non-null String.
                Text(
                    text = errorMessage.orEmpty(),
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = grayColor,
                    textAlign = TextAlign.Center
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    BoosterShopItems(boosters, activeBoosters, vm, selectedBooster, showWarningDialog)(this)
                }
            }
            // While the server checks a purchase, a veil swallows every tap.
            if (isVerifyingPurchase) {
                // This Box is placed after the content in the parent Box, so it draws above the
                // list and gets taps first.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable(onClick = BoosterShopEmptyAction),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = ThemeManager.primaryColor)
                }
            }
        }
    }
}

// کارت یک بوستر؛ خرید فقط وقتی ممکن است که کمتر از دو بوستر فعال باشد
@Composable
fun BoosterItemCard(
    booster: Booster,
    activeBooster: ActiveBooster?,
    canAddBooster: Boolean,
    onBoosterSelect: () -> Unit
) {
    // The theme colour is read once and then used for both the detail line and the button.
    val primaryColor = ThemeManager.primaryColor
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2C2C2E))
    ) {
        // End alignment pushes every line of the card to the right edge, to match the
        // right-aligned description.
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.End) {
            Text(booster.name, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(booster.description, color = grayColor, fontSize = 14.sp, textAlign = TextAlign.Right)
            Spacer(modifier = Modifier.height(8.dp))
            // The three values go straight into one line. For example, multiplier 2, durationDays
            // 7 and priceToman 50000 give "2x", then "7", then "50000", each followed by its
            // Persian label and separated by bullets.
            Text(
                "${booster.multiplier}x سرعت  •  ${booster.durationDays} روز  •  ${booster.priceToman} تومان",
                color = primaryColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Only boosters that have an entry in the active list get the expiry line; expiresAt
            // is printed exactly as it is.
            if (activeBooster != null) {
                Text("فعال تا ${activeBooster.expiresAt}", color = Color(0xFF4CAF50), fontSize = 13.sp)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // When canAddBooster is false, the button is disabled and its label and text colour
            // change together. Black text sits on the primary fill, and white text sits on the
            // faded gray.
            Button(
                onClick = onBoosterSelect,
                enabled = canAddBooster,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primaryColor,
                    disabledContainerColor = grayColor.copy(alpha = 0.3f)
                )
            ) {
                Text(
                    if (canAddBooster) "خرید" else "حداکثر بوستر فعال است",
                    color = if (canAddBooster) Color.Black else Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// Current values of the shop's states, read where the list is built
fun boosterShopBoosters(state: State<List<Booster>>) = state.value
/**
 * Returns whatever list the state holds at the moment of the call. An empty active list gives an
 * empty list, never null.
 */
fun boosterShopActiveBoosters(state: State<List<ActiveBooster>>) = state.value
