/*
 * Shows a step-history screen built from a view model that reads step records through the
 * database's step DAO. The screen collects the view model's flows into Compose state, packs six
 * period counts and an all-time count into HistoryData entries, and hands these, the distance and
 * calorie totals and the weekly chart state to historyGridContent inside a two-column lazy grid.
 * The grid sits in a Scaffold with a title bar, a back button and the shared bottom navigation
 * bar. The cards format numbers with US digit grouping. WeeklyStepsChart draws a smooth curve on a
 * Canvas from right to left, with a marker for today and day labels, and needs at least two data
 * points.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CalendarViewDay
import androidx.compose.material.icons.filled.CalendarViewMonth
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.fitnessappfinal.database.AppDatabase
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import java.text.NumberFormat
import java.util.Locale

@Composable
fun StepsHistoryScreen(
    navController: NavController,
    database: AppDatabase,
    introTourViewModel: IntroTourViewModel
) {
    // viewModel() uses the factory only when no instance exists yet in the current
    // ViewModelStoreOwner, so recompositions get the same view model and its loaded data back
    // instead of a new DAO query each time.
    val viewModel: StepHistoryViewModel = viewModel(
        factory = StepHistoryViewModelFactory(database.stepDao())
    )

    // Each count starts at 0, so the cards show zero until the flow emits its first value.
    val todaySteps by viewModel.todaySteps.collectAsState(initial = 0)
    val yesterdaySteps by viewModel.yesterdaySteps.collectAsState(initial = 0)
    val thisMonthSteps by viewModel.thisMonthSteps.collectAsState(initial = 0)
    val lastMonthSteps by viewModel.lastMonthSteps.collectAsState(initial = 0)
    val thisYearSteps by viewModel.thisYearSteps.collectAsState(initial = 0)
    val lastYearSteps by viewModel.lastYearSteps.collectAsState(initial = 0)
    val totalSteps by viewModel.totalSteps.collectAsState(initial = 0)

    // These four are collected with no initial value, which Compose allows only for StateFlow.
    // Their current value is therefore available at once. They stay as State objects rather than
    // delegated values, so whatever reads .value further down is what reacts to changes.
    val weeklySteps = viewModel.weeklySteps.collectAsState()
    val todayIndexInWeek = viewModel.todayIndexInWeek.collectAsState()
    val weekDateRangeLabel = viewModel.weekDateRangeLabel.collectAsState()
    val isNextWeekButtonEnabled = viewModel.isNextWeekButtonEnabled.collectAsState()

    // Kept as State<Double> because TotalDistanceCaloriesItem takes the State itself and reads
    // .value there.
    val totalDistance = viewModel.totalDistanceKm.collectAsState()
    val totalCalories = viewModel.totalCalories.collectAsState()

    // The list is rebuilt on each recomposition from the current counts. Its order is the order
    // the six period cards are passed on.
    val historyItems = listOf(
        HistoryData("گام\u200cهای امروز", todaySteps, Icons.Default.Today, Color(0xFFFFAA00)),
        HistoryData("گام\u200cهای دیروز", yesterdaySteps, Icons.Default.Event, Color(0xFFFF7B00)),
        HistoryData("این ماه", thisMonthSteps, Icons.Default.CalendarViewMonth, Color(0xFF00BFFF)),
        HistoryData("ماه گذشته", lastMonthSteps, Icons.Default.CalendarMonth, Color(0xFF008CFF)),
        HistoryData("امسال", thisYearSteps, Icons.Default.CalendarViewDay, Color(0xFF4CAF50)),
        HistoryData("سال گذشته", lastYearSteps, Icons.Default.EventNote, Color(0xFF8BC34A))
    )
    // The all-time total is kept out of the six-entry list so it can be passed on separately and
    // shown as a larger card.
    val totalStepsItem = HistoryData("کل گام\u200cها", totalSteps, Icons.Default.AllInclusive, Color(0xFF9C27B0))

    // The same dark background is set on both the top bar and the Scaffold, so the bar and the
    // content area do not show a seam.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { StepsHistoryTitle() },
                navigationIcon = { StepsHistoryNavigationIcon(navController) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = com.example.fitnessappfinal.ui.theme.darkBackground
                )
            )
        },
        bottomBar = {
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                AppBottomNavBar(navController, introTourViewModel)
            }
        },
        containerColor = com.example.fitnessappfinal.ui.theme.darkBackground
    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The grid content gets the view model itself, not the week-navigation callbacks, so
            // any previous and next actions are wired inside historyGridContent.
            historyGridContent(
                historyItems = historyItems,
                totalStepsItem = totalStepsItem,
                totalDistance = totalDistance,
                totalCalories = totalCalories,
                weekLabel = weekDateRangeLabel,
                isNextEnabled = isNextWeekButtonEnabled,
                viewModel = viewModel,
                weeklyData = weeklySteps,
                todayIndex = todayIndexInWeek
            )
        }
    }
}

@Composable
fun StepsHistoryTitle() {
    Text("تاریخچه گام\u200cها", color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

/**
 * BackButtonContent(navController) returns a composable function type, which is invoked at once so
 * the icon is emitted in this composable's place.
 */
@Composable
fun StepsHistoryNavigationIcon(navController: NavController) = BackButtonContent(navController).invoke()

/**
 * A fixed 70 dp card with a faint accent line along its top edge. The icon sits at one end and the
 * formatted number, with its title under it, sits at the other, right-aligned.
 */
@Composable
fun HistoryStatCard(title: String, value: Int, icon: ImageVector, lineColor: Color) {
    val themeColor = ThemeManager.primaryColor
    // تبدیل مقدار عددی گام‌ها به رشته فرمت‌شده با جداکننده12000
    val formattedValue = NumberFormat.getNumberInstance(Locale.US).format(value)

    // clip comes before background so the fill takes the rounded shape. The border repeats the
    // same 20 dp shape, and its vertical gradient makes the outline fade from faint white at the
    // top to nothing at the bottom.
    Box(
        modifier = Modifier
            .height(70.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF2C2C2E))
            .border(
                width = 1.dp,
                brush = Brush.verticalGradient(colors = listOf(Color.White.copy(alpha = 0.1f), Color.Transparent)),
                shape = RoundedCornerShape(20.dp)
            )
    ) {
        // خط رنگی در بالای کارت
        Box(modifier = Modifier
            .align(Alignment.TopCenter)
            .fillMaxWidth()
            .height(2.dp)
            .background(Brush.horizontalGradient(colors = listOf(Color.Transparent, lineColor.copy(alpha = 0.5f), Color.Transparent))))

        // استفاده از Row برای چیدمان داخلی
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // آیکون کارت
            Icon(
                imageVector = icon,
                contentDescription = title,
                modifier = Modifier.size(30.dp),
                tint = themeColor
            )

            // ستون برای متن‌ها (عنوان و مقدار)
            Column(horizontalAlignment = Alignment.End) {
                // With Locale.US grouping the number shows as, for example, 12,000, whatever the
                // device locale is.
                Text(
                    text = formattedValue,
                    color = textColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = title,
                    color = grayColor,
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Takes an already formatted string so each caller picks its own number format. The card fills the
 * available width at a fixed 120 dp height, with the icon, value and label stacked and centered.
 */
@Composable
fun TotalHistoryStatCard(value: String, label: String, icon: ImageVector) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color(0xFF2C2C2E))
            .border(
                width = 1.dp,
                brush = Brush.verticalGradient(colors = listOf(Color.White.copy(alpha = 0.1f), Color.Transparent)),
                shape = RoundedCornerShape(24.dp)
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(28.dp),
                tint = textColor
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = value,
                color = textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = label,
                color = grayColor,
                fontSize = 14.sp
            )
        }
    }
}

@Composable
fun TotalStepsItem(data: HistoryData) {
    // A value of 1234567 is shown as "1,234,567", and a null value is shown as "0".
    TotalHistoryStatCard(NumberFormat.getNumberInstance(Locale.US).format(data.value ?: 0), data.title, data.icon)
}

@Composable
fun TotalDistanceCaloriesItem(totalDistance: State<Double>, totalCalories: State<Double>) {
    // Each card gets weight(1f), so the two split the row equally after the 16 dp gap.
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Locale.US keeps a dot as the decimal separator. A distance of 3.14159 km shows as
        // "3.14".
        Box(Modifier.weight(1f)) { TotalHistoryStatCard(String.format(Locale.US, "%.2f", totalDistance.value), "کیلومتر", Icons.Default.Route) }
        // Calories keep one decimal, so 245.67 shows as "245.7".
        Box(Modifier.weight(1f)) { TotalHistoryStatCard(String.format(Locale.US, "%.1f", totalCalories.value), "کیلوکالری", Icons.Default.Whatshot) }
    }
}

/**
 * The week label sits between two round buttons, with the chart title at the far end of the row.
 * The previous button is always clickable. The next button follows isNextEnabled.
 */
@Composable
fun ChartHeader(weekLabel: String, isNextEnabled: Boolean, onPreviousClick: () -> Unit, onNextClick: () -> Unit) {
    val primaryColor = ThemeManager.primaryColor
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.1f))
                    .clickable(onClick = onPreviousClick),
                contentAlignment = Alignment.Center
            ) { Icon(imageVector = Icons.Default.ChevronRight, contentDescription = "هفته قبل", tint = textColor) }
            Spacer(Modifier.width(12.dp))
            Text(text = weekLabel, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(12.dp))
            // When isNextEnabled is false, clickable ignores taps and the button is drawn in the
            // same faint fill as the previous button, with a gray icon. When it is true, the fill
            // switches to the theme color with a black icon.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(if (isNextEnabled) primaryColor else Color.White.copy(alpha = 0.1f))
                    .clickable(onClick = onNextClick, enabled = isNextEnabled),
                contentAlignment = Alignment.Center
            ) { Icon(imageVector = Icons.Default.ChevronLeft, contentDescription = "هفته بعد", tint = if (isNextEnabled) Color.Black else grayColor) }
        }
        Text("نمودار هفتگی", color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun WeeklyStepsChart(data: List<ChartData>, todayIndex: Int) {
    val primaryColor = ThemeManager.primaryColor
    // The measurer is remembered across recompositions, so text measured in the draw block is not
    // set up again each frame.
    val textMeasurer = rememberTextMeasurer()

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
    ) {
        // This guard matters because the x formula divides by data.size - 1, which is zero for a
        // single point, and because first() and last() would throw on an empty list. A zero-size
        // canvas also draws nothing.
        if (size.width <= 0 || size.height <= 0 || data.size < 2) return@Canvas

        // اگر بیشینه صفر باشد از ۱ استفاده می‌شود تا تقسیم بر صفر رخ ندهد
        val maxSteps = data.maxOfOrNull { it.steps }?.toFloat()?.takeIf { it != 0f } ?: 1f
        // The curve uses only the top 80% of the canvas. The band below plotHeight holds the
        // tick marks (+15 px) and the day labels (+25 px). Changing this ratio without those
        // offsets pushes the labels off the canvas or into the curve.
        val plotHeight = size.height * 0.8f
        // On a 700 px wide, 200 px tall canvas with 7 entries, plotHeight is 160. Index 0 lands at
        // x 700, the right edge, and index 6 at x 0. A 5000-step day with a maximum of 10000 lands
        // at y 80. The clamp keeps negative counts from dropping below the baseline.
        val dataPoints = data.mapIndexed { index, chartData ->
            Offset(
                // محاسبه مکان افقی از راست به چپ
                x = size.width * (1f - (index.toFloat() / (data.size - 1))),
                y = (plotHeight - (chartData.steps / maxSteps * plotHeight)).coerceIn(0f, plotHeight)
            )
        }

        // --- منحنی با Bezier ---
        val path = Path().apply {
            moveTo(dataPoints.first().x, dataPoints.first().y)
            for (i in 0 until dataPoints.size - 1) {
                val p1 = dataPoints[i]
                val p2 = dataPoints[i + 1]
                // افزودن نقاط کنترل برای ایجاد یک منحنی صاف
                val controlX = (p1.x + p2.x) / 2f
                // Both control points share the midpoint x and take the y of their own end point.
                // So the curve is flat at each data point, and its y stays between p1.y and p2.y,
                // never rising above the top or dipping below plotHeight between points.
                cubicTo(
                    controlX, p1.y,
                    controlX, p2.y,
                    p2.x, p2.y
                )
            }
        }

        // --- مسیر ناحیه زیر منحنی ---
        val areaPath = Path().apply {
            // The area path reuses the curve and then closes along the baseline at plotHeight, so
            // the filled region is exactly the space under the line.
            addPath(path) // اضافه کردن خودِ منحنی
            lineTo(dataPoints.last().x, plotHeight) // رفتن به گوشه پایین چپ
            lineTo(dataPoints.first().x, plotHeight) // رفتن به گوشه پایین راست
            close() // بستن مسیر برای رنگ‌آمیزی نهایی
        }

        // --- رسم پس‌زمینه گرادیانی زیر منحنی ---
        drawPath(
            path = areaPath,
            brush = Brush.verticalGradient(
                colors = listOf(primaryColor.copy(alpha = 0.3f), Color.Transparent),
                startY = 0f,
                endY = plotHeight
            )
        )

        // --- رسم خودِ منحنی ---
        drawPath(
            path = path,
            color = primaryColor,
            style = Stroke(width = 6f, cap = StrokeCap.Round)
        )

        // رسم تعداد گام‌ها بالای هر نقطه
        dataPoints.forEachIndexed { index, point ->
            val steps = data[index].steps
            // Days with no steps get no number, which keeps the baseline free of "0" labels.
            if (steps > 0) {
                val stepText = NumberFormat.getNumberInstance(Locale.US).format(steps)
                val textLayoutResult = textMeasurer.measure(
                    AnnotatedString(stepText),
                    style = TextStyle(color = textColor.copy(alpha = 0.8f), fontSize = 10.sp)
                )
                // The label is centered on the point's x and sits 8 dp above the point, so it
                // clears the 6 px stroke.
                drawText(
                    textLayoutResult = textLayoutResult,
                    topLeft = Offset(
                        x = point.x - textLayoutResult.size.width / 2,
                        y = point.y - textLayoutResult.size.height - 8.dp.toPx()
                    )
                )
            }
        }

        // Any todayIndex outside the list, such as a negative one, skips the marker entirely.
        if (todayIndex in dataPoints.indices) {
            val todayPoint = dataPoints[todayIndex]
            // A dashed line runs from today's point straight down to the baseline.
            drawLine(
                color = primaryColor.copy(alpha = 0.7f),
                start = todayPoint,
                end = Offset(todayPoint.x, plotHeight),
                strokeWidth = 3f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), phase = 0f)
            )
            // The white 6 px circle is drawn after the 12 px theme-colored one, so the two show as
            // a ring. Reversing the order would hide the white center.
            drawCircle(color = primaryColor, radius = 12f, center = todayPoint)
            drawCircle(color = Color.White, radius = 6f, center = todayPoint)
        }

        // A single dash effect is created once and shared by every tick in the loop.
        val dashPattern = PathEffect.dashPathEffect(floatArrayOf(4f, 8f), phase = 0f)
        data.forEachIndexed { index, chartData ->
            // محاسبه مکان افقی محور X
            val x = size.width * (1f - (index.toFloat() / (data.size - 1)))
            // The tick fills the first 15 px of the band below plotHeight.
            drawLine(
                color = grayColor.copy(alpha = 0.5f),
                start = Offset(x, plotHeight),
                end = Offset(x, plotHeight + 15f),
                strokeWidth = 2f,
                pathEffect = dashPattern
            )
            val textStyle = TextStyle(color = grayColor, fontSize = 12.sp, textAlign = TextAlign.Center)
            // The measured width is used only to center the label on x. The label starts 25 px
            // below plotHeight, just under the 15 px tick.
            val textLayoutResult = textMeasurer.measure(AnnotatedString(chartData.dayLabel), style = textStyle)
            drawText(
                textMeasurer = textMeasurer,
                text = chartData.dayLabel,
                topLeft = Offset(x = x - textLayoutResult.size.width / 2, y = plotHeight + 25f),
                style = textStyle
            )
        }
    }
}
