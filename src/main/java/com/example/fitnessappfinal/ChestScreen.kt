/*
 * Renders the chest screen, a Compose page that collects loading, ad, category, search and
 * settings flows from ChestViewModel and shows either a spinner or a lazy list of featured ads,
 * category chips and standard ads. ChestScreen builds the view model through
 * ChestViewModelFactory, hands the collected State objects to ChestScreenLazyContent for the list,
 * and gives the top bar actions the search-bar flag, the view model and the ad request state. When
 * that ad request state has showDialog set, AdRequestDialog is composed, and its state-change,
 * submit and dismiss callbacks are view model methods. The remaining composables keep no state of
 * their own and draw only from their parameters and theme colours: a price card and type switch
 * for the dialog, a search field, featured and standard ad cards with a reward or completed chip,
 * and category chips.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

// صفحه اصلی سینه که محتوا و منطق نمایش را مدیریت می‌کند
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChestScreen(navController: NavController, application: Application) {

    //------------------- State & ViewModel -------------------

    // ViewModel
    val chestViewModel: ChestViewModel = viewModel(factory = ChestViewModelFactory(application))
    // LocalContext can only be read during composition, so the context is captured here and passed
    // down to the list content rather than looked up inside it.
    val context = LocalContext.current

    // جمع آوری state ها از ViewModel
    // Kept as State objects: the list content reads them when its items compose.
    val featuredAds = chestViewModel.featuredAds.collectAsState()
    // collectAsState starts each collection with the flow's current value, so the first frame
    // already has data and never an empty placeholder.
    val categories = chestViewModel.categories.collectAsState()
    val standardAds = chestViewModel.filteredStandardAds.collectAsState()
    val searchText = chestViewModel.searchText.collectAsState()
    val selectedCategoryId = chestViewModel.selectedCategoryId.collectAsState()
    val chestSettings = chestViewModel.chestSettings.collectAsState()
    val clickedAdIds = chestViewModel.clickedAdIds.collectAsState()
    // Unlike the State objects above, this one is unwrapped with a delegate, so ChestScreen itself
    // reads it and recomposes whenever loading flips, swapping between the spinner and the list.
    val isLoading by chestViewModel.isLoading.collectAsState()
    // Read as a plain property rather than collected from a flow; only its showDialog field
    // decides whether the dialog below is composed.
    val adRequestState = chestViewModel.adRequestState

    // state برای کنترل نمایش سرچ بار
    val showSearchBar = remember { mutableStateOf(false) }

    //------------------- UI Dialogs -------------------

    // نمایش دیالوگ ثبت اگهی در صورت فعال بودن
    if (adRequestState.showDialog) {
        // Dialog opens in its own window, so composing it ahead of the Scaffold does not affect
        // the page layout. The callbacks are view model method references, so every edit, submit
        // and dismiss changes view model state rather than anything local.
        AdRequestDialog(
            state = adRequestState,
            categories = categories.value,
            settings = chestSettings.value,
            onStateChange = chestViewModel::onAdRequestStateChanged,
            onSubmit = chestViewModel::submitAdRequest,
            onDismiss = chestViewModel::resetAdRequestState
        )
    }

    //------------------- Main Layout -------------------

    // چیدمان اصلی صفحه
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ChestScreenTitle() },
                navigationIcon = { ChestScreenNavigationIcon(navController = navController) },
                actions = {
                    with(ChestTopBarActions(showSearchBar, chestViewModel, adRequestState)) { invoke() }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = darkBackground
                )
            )
        },
        containerColor = darkBackground
    ) { paddingValues ->
        // محتوای اصلی صفحه
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // While loading, the spinner replaces the whole list, so no section, search bar or
            // category row is visible until loading ends.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = ThemeManager.primaryColor
                )
            } else {
                // ChestScreenLazyContent is called with ten positional arguments and returns a
                // function that is applied to this LazyListScope; the order at this call must
                // match its declaration.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 16.dp)
                ) {
                    // Every collected state is passed down explicitly; each item reads its values
                    // when it composes.
                    ChestScreenLazyContent(showSearchBar, chestViewModel, searchText, featuredAds, chestSettings, clickedAdIds, context, categories, selectedCategoryId, standardAds)(this)
                }
            }
        }
    }
}

// ------------------- Dialog Composable -------------------

// دیالوگ ثبت درخواست اگهی
@Composable
fun AdRequestDialog(
    state: AdRequestUiState,
    categories: List<AdCategory>,
    settings: ChestSettings,
    onStateChange: (AdRequestUiState) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit
) {
    // A cancelled pick delivers a null Uri, which leaves any image chosen earlier in place. The
    // launcher must be registered during composition, which is why it is created here and not
    // inside the dialog content.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) onStateChange(state.copy(imageUri = uri))
    }

    // A back press or a tap outside the card calls onDismiss, which here is the view model's reset
    // of the ad request state.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.padding(horizontal = 5.dp).fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = darkBackground)
        ) {
            // The picker launcher is passed down so the content can start image selection; its
            // result comes back through onStateChange as a copy of state with the new imageUri.
            AdRequestDialogContent(
                state = state,
                onDismiss = onDismiss,
                settings = settings,
                onStateChange = onStateChange,
                imagePickerLauncher = imagePickerLauncher,
                categories = categories,
                onSubmit = onSubmit
            )
        }
    }
}

//------------------- Components -------------------

// کارت نمایش قیمت تبلیغات
@Composable
fun PriceGuideCard(isFeatured: Boolean, settings: ChestSettings) {
    // The request type picks which settings text is shown, featured price for true and standard
    // price for false.
    val priceText = if (isFeatured) {
        settings.featuredAdPriceText
    } else {
        settings.standardAdPriceText
    }

    // Blank text hides the card entirely; for example a price text of "   " fails isNotBlank and
    // nothing is drawn, so an unset price leaves no empty bordered box.
    if (priceText.isNotBlank()) {
        // The fill is the primary colour at 10 percent alpha with a solid 1dp border of the same
        // colour, so the card stays readable on the dark dialog background.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = ThemeManager.primaryColor.copy(alpha = 0.1f)
            ),
            border = BorderStroke(1.dp, ThemeManager.primaryColor)
        ) {
            Text(
                text = priceText,
                modifier = Modifier.padding(12.dp).fillMaxWidth(),
                color = textColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

// سوییچ برای انتخاب نوع درخواست
@Composable
fun SegmentedButtonRow(
    selectedType: AdRequestType,
    onTypeSelected: (AdRequestType) -> Unit
) {
    // Custom segmented row
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(CircleShape)
            .background(Color(0xFF2C2C2E))
            .padding(4.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // First segment: پیشنهاد ویژه
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(if (selectedType == AdRequestType.FEATURED) ThemeManager.primaryColor else Color.Transparent)
                .clickable { onTypeSelected(AdRequestType.FEATURED) },
            contentAlignment = Alignment.Center
        ) {
            // Both segments take weight 1f and split the row width equally; the selected one gets
            // the primary fill and black text, the other stays transparent with the normal text
            // colour.
            Text(
                text = "پیشنهاد ویژه",
                color = if (selectedType == AdRequestType.FEATURED) Color.Black else textColor
            )
        }

        // Second segment: تبلیغ محصول
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(if (selectedType == AdRequestType.STANDARD) ThemeManager.primaryColor else Color.Transparent)
                .clickable { onTypeSelected(AdRequestType.STANDARD) },
            contentAlignment = Alignment.Center
        ) {
            // Tapping a segment calls onTypeSelected even when it is already selected, so the
            // caller receives repeat selections as well.
            Text(
                text = "تبلیغ محصول",
                color = if (selectedType == AdRequestType.STANDARD) Color.Black else textColor
            )
        }
    }
}

// رنگ های فیلد متنی در دیالوگ
@Composable
fun getDialogTextFieldColors(): TextFieldColors {
    // This returns outlined field colors typed as TextFieldColors, so it only fits
    // OutlinedTextField calls.
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        cursorColor = ThemeManager.primaryColor,
        focusedBorderColor = ThemeManager.primaryColor,
        unfocusedBorderColor = grayColor.copy(alpha = 0.5f),
        focusedLabelColor = ThemeManager.primaryColor,
        unfocusedLabelColor = grayColor
    )
}

// نوار جستجو
@Composable
fun SearchBar(
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The field is fully controlled: it shows only the searchText passed in, and each keystroke
    // goes to onSearchTextChanged, so the text changes only when the caller feeds the new value
    // back.
    TextField(
        value = searchText,
        onValueChange = onSearchTextChanged,
        modifier = modifier.fillMaxWidth(),
        placeholder = { SearchBarPlaceholder() },
        leadingIcon = { SearchBarLeadingIcon() },
        singleLine = true,
        shape = CircleShape,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color(0xFF2C2C2E),
            unfocusedContainerColor = Color(0xFF2C2C2E),
            disabledContainerColor = Color(0xFF2C2C2E),
            cursorColor = ThemeManager.primaryColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        ),
        textStyle = TextStyle(textAlign = TextAlign.Right)
    )
}

// عنوان صفحه در نوار بالا
@Composable
fun ChestScreenTitle() {
    // Title text on the dark top bar, drawn bold in the theme text colour.
    Text("صندوقچه", color = textColor, fontWeight = FontWeight.Bold)
}

// دکمه بازگشت نوار بالا
@Composable
fun ChestScreenNavigationIcon(navController: NavController) = BackButtonContent(navController).invoke()

// متن راهنمای نوار جستجو
@Composable
fun SearchBarPlaceholder() {
    // fillMaxWidth lets the right alignment take effect, matching the right-aligned input text of
    // SearchBar.
    Text("جستجو...", color = grayColor, textAlign = TextAlign.Right, modifier = Modifier.fillMaxWidth())
}

// آیکون جستجو در ابتدای نوار
@Composable
fun SearchBarLeadingIcon() {
    // Drawn in the gray colour with a content description for accessibility services.
    Icon(Icons.Default.Search, contentDescription = "جستجو", tint = grayColor)
}

// ساخت تایتل برای هر بخش از لیست
@Composable
fun SectionTitle(title: String) {
    // Full width with right alignment places section headings on the right edge, in line with the
    // right-to-left rows below.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = textColor,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Right
    )
}

// بخش تبلیغات ویژه در حداکثر دو ردیف
@Composable
fun FeaturedAdsSection(
    ads: List<FeaturedAd>,
    itemsPerRow: Int,
    clickedAdIds: Set<Long>,
    onAdClick: (FeaturedAd) -> Unit
) {
    // با استفاده از تابع take اندازه لیست را بررسی و برش می‌زند
    val firstRowAds = ads.take(itemsPerRow)
    // At most two rows are shown and anything past 2 times itemsPerRow is dropped; for example 7
    // ads with itemsPerRow 3 give rows of 3 and 3 and the seventh is not shown. itemsPerRow 0
    // leaves both rows empty, and a negative value makes take throw IllegalArgumentException.
    val secondRowAds = ads.drop(itemsPerRow).take(itemsPerRow)

    // از یک Column برای نگهداری دو ردیف استفاده می‌کند
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // ردیف اول را فقط در صورتی که آیتمی برای نمایش دارد، نمایش می‌دهد
        if (firstRowAds.isNotEmpty()) {
            // An empty row is skipped rather than composed, so no blank gap from the 16dp spacing
            // appears.
            FeaturedAdsRow(
                ads = firstRowAds,
                clickedAdIds = clickedAdIds,
                onAdClick = onAdClick
            )
        }

        // ردیف دوم را فقط در صورتی که آیتمی برای نمایش دارد، نمایش می‌دهد
        if (secondRowAds.isNotEmpty()) {
            // The second row only appears when more than itemsPerRow ads exist.
            FeaturedAdsRow(
                ads = secondRowAds,
                clickedAdIds = clickedAdIds,
                onAdClick = onAdClick
            )
        }
    }
}

// ردیف از تبلیغات ویژه
@Composable
fun FeaturedAdsRow(ads: List<FeaturedAd>, clickedAdIds: Set<Long>, onAdClick: (FeaturedAd) -> Unit) {
    // reverseLayout puts the first ad at the row's right edge in a left-to-right layout and makes
    // scrolling start from that side.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        reverseLayout = true, // این آپشن چیدمان را از راست به چپ فارسی‌پسند می‌کند
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
        content = {
            items(ads) { ad ->
                val isClicked = clickedAdIds.contains(ad.id)
                // Each card's completed state comes from membership of the ad's id in
                // clickedAdIds, so a new set from the caller is needed before cards switch to the
                // completed chip.
                FeaturedAdCard(ad = ad, isClicked = isClicked) { onAdClick(ad) }
            }
        }
    )
}

// کارت برای یک آیتم تبلیغ ویژه
@Composable
fun FeaturedAdCard(
    ad: FeaturedAd,
    isClicked: Boolean,
    onAdClick: () -> Unit
) {
    // The fixed 120dp width keeps every featured card the same size whatever the title length.
    Card(
        modifier = Modifier
            .width(120.dp)
            .clickable(onClick = onAdClick),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2C2C2E))
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The image is cropped to fill a 60dp circle, so non-square pictures lose their edges
            // rather than being letterboxed.
            AsyncImage(
                model = ad.imageUrl,
                contentDescription = ad.title,
                modifier = Modifier.size(60.dp).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(8.dp))
            // maxLines 1 cuts long titles to a single line so card heights stay equal in the row.
            Text(
                text = ad.title,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // The subtitle is also limited to one line and gets 4dp side padding so truncated text
            // stays off the rounded edges.
            Text(
                text = ad.subtitle,
                color = grayColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
            Spacer(modifier = Modifier.height(4.dp))

            // A clicked ad shows the completed chip in place of the coin reward, so the reward is
            // no longer displayed once claimed.
            if (isClicked) {
                CompletedChip()
            } else {
                CoinRewardChip(reward = ad.coinReward)
            }
        }
    }
}

// نمایش سکه جایزه تبلیغ
@Composable
fun CoinRewardChip(reward: Int, modifier: Modifier = Modifier, useBorder: Boolean = false) {
    // useBorder true gives a filled pill in the primary colour with black text and the coin in a
    // black circle; false gives plain inline text in the primary colour.
    if (useBorder) {
        // Filled chip style used for standard ads list
        Row(
            modifier = modifier
                .height(28.dp)
                .clip(CircleShape)
                .background(ThemeManager.primaryColor)
                .padding(start = 8.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The reward is prefixed with a plus sign; a reward of 5 shows as "+5".
            Text(
                text = "+$reward",
                color = Color.Black,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // The asymmetric padding, 8dp start and 4dp end, leaves the coin circle close to the
            // pill's end while the text keeps more room.
            Spacer(modifier = Modifier.width(4.dp))
            // A 20dp black circle behind the coin keeps it visible on the primary-coloured pill.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.Black),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "🪙", fontSize = 14.sp, textAlign = TextAlign.Center)
            }
        }
    } else {
        // Simple chip/inline style used inside featured ad cards
        Row(
            modifier = modifier.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // In the inline style the number takes the primary colour directly since there is no
            // coloured background behind it.
            Text(
                text = "+$reward",
                color = ThemeManager.primaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The coin is drawn slightly larger here, 16sp, than in the filled style, where it
            // sits inside a 20dp circle at 14sp.
            Text(text = "🪙", fontSize = 16.sp)
        }
    }
}

// چیپ وضعیت تکمیل شده
@Composable
fun CompletedChip(modifier: Modifier = Modifier) {
    // Green at 20 percent alpha fills the chip and the same green at full strength draws its
    // border, icon and text, so the chip reads as a distinct done state against either card
    // background.
    Row(
        modifier = modifier
            .height(28.dp)
            .clip(CircleShape)
            .background(Color(0xFF4CAF50).copy(alpha = 0.2f))
            .border(1.dp, Color(0xFF4CAF50), CircleShape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The icon carries a content description, so the completed state is also announced by
        // accessibility services.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "تکمیل شده",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF4CAF50)
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The fixed 28dp height matches the filled reward chip, so swapping between them in a
        // standard ad row does not change the row height.
        Text(
            text = "تکمیل شد",
            color = Color(0xFF4CAF50),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// ردیف از دسته بندی های افقی
@Composable
fun CategoriesRow(
    categories: List<AdCategory>,
    selectedCategoryId: Long?,
    onCategoryClick: (Long?) -> Unit
) {
    // reverseLayout combined with the reversed list below cancels out the order: in a
    // left-to-right layout, categories A, B, C become items C, B, A, All, which read left to right
    // as All, A, B, C.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        reverseLayout = true, // این آپشن چیدمان را از راست به چپ فارسی‌پسند می‌کند
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
    ) {
        // Each chip is selected when its id equals selectedCategoryId, and a tap reports that id
        // to onCategoryClick.
        items(categories.reversed()) { category ->
            CategoryChip(
                text = category.name,
                isSelected = category.id == selectedCategoryId,
                onClick = { onCategoryClick(category.id) }
            )
        }
        // The All chip is selected only when selectedCategoryId is null, and tapping it passes
        // null, which is how the caller clears the category filter.
        item {
            CategoryChip(
                text = "همه",
                isSelected = selectedCategoryId == null,
                onClick = { onCategoryClick(null) }
            )
        }
    }
}

// چیپ یک دسته بندی
@Composable
fun CategoryChip(text: String, isSelected: Boolean, onClick: () -> Unit) {
    // Selected chips use the primary fill with black text; unselected ones use the dark card
    // colour with the normal text colour.
    val backgroundColor = if (isSelected) ThemeManager.primaryColor else Color(0xFF2C2C2E)
    val contentColor = if (isSelected) Color.Black else textColor
    // clickable is applied before padding, so the padded area around the text is also tappable.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = text,
            color = contentColor,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// نمایش آیتم تبلیغ استاندارد
@Composable
fun StandardAdItem(
    ad: StandardAd,
    isClicked: Boolean,
    modifier: Modifier = Modifier,
    onAdClick: () -> Unit
) {
    // The whole row is clickable, clipped to rounded corners first so the ripple stays inside
    // them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF2C2C2E))
            .clickable(onClick = onAdClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The reward or completed chip sits at the row's start, on the opposite side from the
        // image.
        if (isClicked) {
            CompletedChip()
        } else {
            CoinRewardChip(reward = ad.coinReward, useBorder = true)
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight 1f lets the text column take whatever width the chip and image leave, and End
        // alignment pushes the lines toward the image.
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.End) {
            Text(text = ad.title, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Right)
            Text(text = ad.subtitle, color = grayColor, fontSize = 14.sp, textAlign = TextAlign.Right)
        }

        Spacer(modifier = Modifier.width(16.dp))
        // The picture is cropped to fill an 80dp rounded square, so every standard ad row has the
        // same image size.
        AsyncImage(
            model = ad.imageUrl,
            contentDescription = ad.title,
            modifier = Modifier
                .size(80.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
