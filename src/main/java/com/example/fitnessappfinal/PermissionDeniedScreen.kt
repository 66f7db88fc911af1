package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import com.example.fitnessappfinal.ui.theme.yellowPrimary

/**
 * Shown while a permission is missing; onRetry asks for them again.
 */
@Composable
fun PermissionDeniedScreen(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "دسترسی‌های لازم", color = textColor, fontSize = 22.sp)
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "برای شمارش گام‌ها، ارسال اعلان‌ها و محاسبه سرعت، برنامه به دسترسی فعالیت بدنی، اعلان‌ها و موقعیت مکانی نیاز دارد.",
            color = grayColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(32.dp))
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = yellowPrimary)) {
            Text("تلاش مجدد", color = Color.Black)
        }
    }
}
