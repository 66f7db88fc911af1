package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * The news list. Opening it marks the latest news as seen, which clears the unread dot.
 */
@Composable
fun NewsScreen(navController: NavHostController, settingsViewModel: SettingsViewModel) {
    val newsList by settingsViewModel.newsList.collectAsState()
    val isNewsLoading by settingsViewModel.isNewsLoading.collectAsState()

    LaunchedEffect(Unit) {
        settingsViewModel.markNewsAsSeen()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("اخبار", color = textColor) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت", tint = textColor)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
            )
        },
        containerColor = darkBackground
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)) {
            when {
                isNewsLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = ThemeManager.primaryColor
                )
                newsList.isEmpty() -> Text(
                    "خبری برای نمایش وجود ندارد.",
                    color = grayColor,
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        items(newsList, key = { it.id }) { news -> NewsCard(news) }
                    }
                }
            }
        }
    }
}

@Composable
private fun NewsCard(news: NewsItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF2C2C2E))
            .padding(16.dp)
    ) {
        news.imageUrl?.let {
            AsyncImage(
                model = it,
                contentDescription = news.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        Text(news.title, color = textColor, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Text(news.jalaliDate, color = grayColor, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text(news.content, color = textColor, fontSize = 14.sp)
    }
}
