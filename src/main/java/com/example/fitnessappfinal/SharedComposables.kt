/*
 * Shared Compose widgets: a segmented period picker, a small offset badge, a pulsing booster
 * purchase button and a purchase warning dialog with its title. The button reads the active
 * booster list from UserDataManager.activeBoosters and disables itself once two are active. The
 * dialog asks JalaliDateConverter for the days left in the current month and shows that number in
 * red inside its warning text. None of these widgets holds its own selection or visibility state:
 * the period picker and the dialog report clicks through callbacks, and the caller must change its
 * own state for the UI to change.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

// ===== Period Selector =====

@Composable
fun PeriodSelector(
    selectedPeriod: String,
    onSelectPeriod: (String) -> Unit,
    periods: List<Pair<String, String>>
) {
    // ThemeManager.primaryColor fills the selected segment; every other color here is fixed or
    // comes from the theme constants.
    val primaryColor = ThemeManager.primaryColor

    // The first padding sits outside the clip and acts as a margin. The last padding insets the
    // segments inside the dark pill, so a 48dp track leaves 40dp-high segments.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(48.dp)
            .clip(CircleShape)
            .background(Color(0xFF2C2C2E))
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each pair is a key and a label: the key is compared with selectedPeriod and passed to
        // the callback, and the label is only displayed. If no key matches, nothing is
        // highlighted, and if two pairs share a key, both are highlighted. An empty list leaves an
        // empty track.
        periods.forEach { (period, title) ->
            val isSelected = selectedPeriod == period

            // weight(1f) splits the track equally, so three periods each take a third of the
            // width. A click only calls onSelectPeriod, and the highlight moves only after the
            // caller passes a new selectedPeriod.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .background(if (isSelected) primaryColor else Color.Transparent)
                    .clickable { onSelectPeriod(period) },
                contentAlignment = Alignment.Center
            ) {
                // Black text is used on the primary-colored fill; unselected labels use the theme
                // text color on the dark track.
                Text(
                    text = title,
                    color = if (isSelected) Color.Black else textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * The badge is shifted 8dp right and 8dp up with offset, which moves where it is drawn without
 * changing its measured size. Inside a Box it can therefore overlap the corner of the element
 * beside it, while the caller's modifier is applied before the shift.
 */
@Composable
fun ComingSoonBadge(modifier: Modifier = Modifier) {
    val primaryColor = ThemeManager.primaryColor

    Box(
        modifier = modifier
            .offset(x = 8.dp, y = (-8).dp)
            .clip(RoundedCornerShape(4.dp))
            .background(primaryColor)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "به زودی",
            color = Color.Black,
            fontSize = 8.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

// ===== دکمه خرید بوستر =====
@Composable
fun BoosterPurchaseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // collectAsState subscribes to the flow, so the enabled state and the label recompose whenever
    // the booster list changes.
    val activeBoosters by UserDataManager.activeBoosters.collectAsState()
    // With 0 or 1 active boosters the button is enabled; at 2 or more it is disabled and stops
    // pulsing.
    val isButtonEnabled = activeBoosters.size < 2
    val primaryColor = ThemeManager.primaryColor

    // The scale runs from 1 to 1.05 over 1000ms and then reverses, so one full pulse takes 2
    // seconds. The transition keeps running while the button is disabled, but its value is then
    // ignored and the scale is held at 1.
    val infiniteTransition = rememberInfiniteTransition(label = "booster-pulse")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    // The transparent container and empty contentPadding let the inner gradient Box fill the whole
    // button surface. The border gradient fades from a full color to a faded color, using primary
    // when enabled and gray when disabled.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .scale(if (isButtonEnabled) scale else 1f),
        enabled = isButtonEnabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = grayColor.copy(alpha = 0.2f)
        ),
        border = BorderStroke(
            width = 2.dp,
            brush = Brush.horizontalGradient(
                listOf(
                    if (isButtonEnabled) primaryColor else grayColor.copy(alpha = 0.5f),
                    if (isButtonEnabled) primaryColor.copy(alpha = 0.4f) else grayColor.copy(alpha = 0.2f)
                )
            )
        ),
        contentPadding = PaddingValues()
    ) {
        // This tint runs from a faint primary, or a fainter gray when disabled, at the left to
        // transparent at the right.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            if (isButtonEnabled) primaryColor.copy(alpha = 0.3f) else grayColor.copy(alpha = 0.1f),
                            Color.Transparent
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_rocket),
                    contentDescription = "افزایش سرعت",
                    modifier = Modifier.size(24.dp),
                    tint = if (isButtonEnabled) textColor else grayColor
                )

                Spacer(modifier = Modifier.width(8.dp))

                // When the button is disabled, the label switches to a message that the maximum
                // number of boosters is active.
                Text(
                    text = if (isButtonEnabled) "افزایش سرعت" else "حداکثر بوستر فعال است",
                    color = if (isButtonEnabled) textColor else grayColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// ===== دیالوگ هشدار خرید بوستر =====
@Composable
fun BoosterWarningDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The day count is recomputed on each composition of the dialog and is inserted into the
    // message below.
    val daysRemaining = JalaliDateConverter.getRemainingDaysInJalaliMonth()

    // Both a tap outside the dialog and the dismiss button call onDismiss. The dialog does not
    // remove itself, so the caller must stop composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeManager.primaryColor
                )
            ) {
                ConfirmButtonText()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                DismissButtonText()
            }
        },
        title = {
            BoosterWarningDialogTitle()
        },
        text = {
            Text(
                text = buildAnnotatedString {
                    // The fixed sentences before and after the count are plain text; only the day
                    // count is styled.
                    append("توجه: بوسترها تا پایان ماه جاری شمسی فعال هستند\n")
                    append("شما در حال خرید بوستر هستید در حالی که تنها ")
                    // The span covers the number and its unit word, so with 5 days left, "5" and
                    // the unit appear in bold red.
                    withStyle(
                        style = SpanStyle(
                            color = Color.Red,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("$daysRemaining روز")
                    }
                    append(" تا پایان این ماه باقی مانده است. و باقی مانده زمان بوستر شما خواهد سوخت . آیا از خرید و فعال‌سازی بوستر فقط برای این مدت اطمینان دارید؟")
                },
                color = textColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Right,
                lineHeight = 22.sp
            )
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = darkBackground
    )
}

// عنوان دیالوگ هشدار خرید بوستر
@Composable
fun BoosterWarningDialogTitle() {
    // fillMaxWidth together with TextAlign.Right places the title at the right edge, matching the
    // right-aligned body text.
    Text(
        text = "خرید بوستر",
        modifier = Modifier.fillMaxWidth(),
        color = textColor,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Right
    )
}
