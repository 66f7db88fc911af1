/*
 * Shows the coin shop: it gets a ShopViewModel through ShopViewModelFactory, reads its uiState and
 * the coin balance from UserDataManager.totalCoins, and draws a spinner, an error text, an
 * empty-shop text or a three-column grid of skin cards. Each SkinItem card is stateless. It picks
 * one of three buttons from the isEquipped, isPurchased and balance values it is given, and sends
 * buy or equip taps back to the view model through callbacks that ShopScreen builds per skin. The
 * balance is held as Compose state, so a change recomposes both the top-bar counter and each
 * card's affordability check.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * The application is only used to build the factory; introTourViewModel is not read here and is
 * only passed on to the bottom bar.
 */
@Composable
fun ShopScreen(
    navController: NavController,
    application: Application,
    introTourViewModel: IntroTourViewModel
) {
    val currentPrimaryColor = ThemeManager.primaryColor

    // A new factory is made on every recomposition, but viewModel() returns the ShopViewModel
    // already stored for the current ViewModelStoreOwner, so the factory only matters the first
    // time it is created.
    val factory = ShopViewModelFactory(application)
    val viewModel: ShopViewModel = viewModel(factory = factory)
    // uiState is read as a plain property; the branches below use its isLoading, error, skins,
    // purchasedIds and equippedId fields.
    val uiState = viewModel.uiState
    // The balance comes from the shared UserDataManager, not from the shop view model, so it stays
    // in step with whatever else changes the coin count.
    val totalCoins by UserDataManager.totalCoins.collectAsState()

    // The top bar has no title: it holds only a back arrow and the coin counter.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "بازگشت",
                            tint = Color.White
                        )
                    }
                },
                actions = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(end = 16.dp)
                    ) {
                        Text("$totalCoins", color = currentPrimaryColor, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("🪙", fontSize = 18.sp)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkBackground,
                    titleContentColor = textColor
                )
            )
        },
        bottomBar = {
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)) {
                // The bottom bar is padded inside a Box so that it floats inset from the screen
                // edges.
                AppBottomNavBar(navController = navController, introTourViewModel = introTourViewModel)
            }
        },
        containerColor = darkBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The checks run in a fixed order: loading wins over error, and error wins over an
            // empty list. For example, isLoading true with an error already set still shows the
            // spinner.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = currentPrimaryColor)
            } else if (uiState.error != null) {
                Text(
                    text = "خطا در بارگذاری فروشگاه. لطفاً اتصال اینترنت خود را بررسی کنید.",
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = grayColor,
                    textAlign = TextAlign.Center
                )
            } else if (uiState.skins.isEmpty()) {
                // This message is reached only when loading finished with no error and the skin
                // list is empty.
                Text(
                    text = "فروشگاه در حال حاضر خالی است.\nبه زودی آیتم‌های جدیدی اضافه خواهد شد!",
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = grayColor,
                    textAlign = TextAlign.Center,
                    fontSize = 24.sp
                )
            } else {
                // Items are keyed, owned and equipped by their unique skinId.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    content = {
                        items(
                            items = uiState.skins,
                            key = { skin -> skin.skinId }
                        ) { skin ->
                            val isPurchased = uiState.purchasedIds.contains(skin.skinId)
                            // Below 500 coins the FitnessAppLogo skin counts as equipped whatever
                            // equippedId holds, so it can show as equipped next to the stored
                            // equipped skin. Its button is then disabled and it cannot be bought
                            // or set.
                            val isEquipped = uiState.equippedId == skin.skinId ||
                                    (totalCoins < 500 && skin.imageUrl == FitnessAppLogo)

                            // Each callback captures its own skin. The screen never edits
                            // purchasedIds or equippedId itself, so a card changes only when the
                            // view model publishes new state.
                            SkinItem(
                                skin = skin,
                                userTotalCoins = totalCoins,
                                isPurchased = isPurchased,
                                isEquipped = isEquipped,
                                onBuyClick = { viewModel.buySkin(skin) },
                                onEquipClick = { viewModel.equipSkin(skin) }
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * isEquipped is checked before isPurchased. A skin marked equipped but not bought, such as the
 * logo skin when the balance is below 500, therefore shows the disabled equipped button and never
 * the buy button.
 */
@Composable
fun SkinItem(
    skin: Skin,
    userTotalCoins: Int,
    isPurchased: Boolean,
    isEquipped: Boolean,
    onBuyClick: () -> Unit,
    onEquipClick: () -> Unit
) {
    val currentPrimaryColor = ThemeManager.primaryColor
    // This is only used in the not-equipped branch below, where it is always transparent.
    val borderColor = if (isEquipped) currentPrimaryColor else Color.Transparent

    // An equipped card gets a vertical gradient from the primary color down to 40% alpha. Any
    // other card gets a two-stop transparent brush, so the same 2dp border modifier draws nothing
    // visible.
    val gradientBorder = if (isEquipped) {
        Brush.verticalGradient(listOf(currentPrimaryColor, currentPrimaryColor.copy(alpha = 0.4f)))
    } else {
        Brush.verticalGradient(listOf(borderColor, borderColor))
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, gradientBorder, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2C2C2E))
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A numeric imageUrl is a drawable resource id, anything else is loaded remotely
            val resId = skin.imageUrl.toIntOrNull()
            // Local drawables use ContentScale.Inside, which only scales an image down and never
            // up. A small icon keeps its size and sits centred on a translucent gray square.
            if (resId != null) {
                Image(
                    painter = painterResource(id = resId),
                    contentDescription = skin.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.DarkGray.copy(alpha = 0.5f)),
                    contentScale = ContentScale.Inside
                )
            } else {
                // Remote images are cropped to fill the square, so pictures with any aspect ratio
                // end up the same size in the grid.
                AsyncImage(
                    model = skin.imageUrl,
                    contentDescription = skin.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // maxLines = 1 cuts long names at one line, so names don't make cards in the same row
            // taller.
            Text(
                text = skin.name,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // A description that is empty or only whitespace is skipped and replaced by an 8dp
            // gap. A real description reserves at least two lines and 36dp so that short texts
            // keep similar card heights.
            if (skin.description.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = skin.description,
                    color = grayColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    minLines = 2,
                    modifier = Modifier.heightIn(min = 36.dp)
                )
            } else {
                Spacer(modifier = Modifier.height(8.dp))
            }
            Spacer(modifier = Modifier.height(12.dp))

            if (isEquipped) {
                // The button is disabled and has an empty onClick, so tapping the equipped skin
                // does nothing.
                Button(
                    onClick = { },
                    enabled = false,
                    colors = ButtonDefaults.buttonColors(disabledContainerColor = Color.DarkGray),
                    content = { Text("✅ استفاده شده", fontSize = 12.sp, color = Color.White) }
                )
            } else if (isPurchased) {
                // An owned skin that is not equipped can be equipped without a coin check.
                Button(
                    onClick = onEquipClick,
                    colors = ButtonDefaults.buttonColors(containerColor = currentPrimaryColor),
                    content = { Text("ست کردن", fontSize = 12.sp, color = Color.Black, fontWeight = FontWeight.Bold) }
                )
            } else {
                // The comparison includes equality. With a 150-coin price, a balance of 150 can
                // buy but a balance of 120 cannot: its button is disabled and shows only "150🪙" in
                // white, without the buy label.
                val canAfford = userTotalCoins >= skin.priceCoins
                // Disabling the button is the only balance check in this file, because onBuyClick
                // is passed straight to the view model.
                Button(
                    onClick = onBuyClick,
                    enabled = canAfford,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = currentPrimaryColor,
                        disabledContainerColor = grayColor.copy(alpha = 0.3f)
                    ),
                    content = {
                        Text(
                            text = if (canAfford) "خرید: ${skin.priceCoins}🪙" else "${skin.priceCoins}🪙",
                            fontSize = 12.sp,
                            color = if (canAfford) Color.Black else Color.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }
        }
    }
}
