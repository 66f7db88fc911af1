package com.example.fitnessappfinal

import android.app.Application
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * The user's referral code and link with the friends who registered with them. The coin total
 * fetched here is saved when the screen is left.
 */
@Composable
fun ReferralScreen(navController: NavHostController, application: Application) {
    val viewModel: ReferralViewModel = viewModel(factory = ReferralViewModelFactory(application))
    DisposableEffect(Unit) { CoinSyncOnDispose(viewModel) }
    val info = viewModel.referralInfo

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("دعوت از دوستان", color = textColor) },
                navigationIcon = { ReferralBackButtonContent(navController).invoke() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
            )
        },
        containerColor = darkBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (viewModel.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = ThemeManager.primaryColor)
            } else if (info != null) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) { ReferralListContent(info)(this) }
            } else {
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("خطا در دریافت اطلاعات دعوت.", color = grayColor)
                    TextButton(onClick = { viewModel.fetchReferralInfo() }) {
                        Text("تلاش مجدد", color = ThemeManager.primaryColor)
                    }
                }
            }
        }
    }
}

@Composable
fun ReferralHeader(referralCode: String, referralLink: String, totalRewardEarned: Int, rewardPerUser: Int) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2C2C2E))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("دوستانت را دعوت کن!", color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "به ازای هر دوستی که با کد تو ثبت‌نام کند $rewardPerUser سکه هدیه بگیر.",
                color = grayColor,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(12.dp))
            listOf("کد دعوت" to referralCode, "لینک دعوت" to referralLink).forEach { (label, value) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(darkBackground)
                        .padding(start = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(label, color = grayColor, fontSize = 12.sp)
                        Text(value, color = textColor, fontWeight = FontWeight.Bold, maxLines = 1)
                    }
                    IconButton(onClick = {
                        clipboard.setText(AnnotatedString(value))
                        Toast.makeText(context, "$label کپی شد", Toast.LENGTH_SHORT).show()
                    }) {
                        Icon(Icons.Default.ContentCopy, contentDescription = "کپی $label", tint = ThemeManager.primaryColor)
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "با کد دعوت $referralCode ثبت‌نام کن و هدیه بگیر!\n$referralLink")
                    context.startActivity(Intent.createChooser(send, null))
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = ThemeManager.primaryColor)
            ) {
                Icon(Icons.Default.Share, contentDescription = null, tint = Color.Black)
                Spacer(modifier = Modifier.width(8.dp))
                Text("اشتراک‌گذاری", color = Color.Black, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text("مجموع پاداش دریافتی: $totalRewardEarned سکه", color = ThemeManager.primaryColor, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun ReferredUserItem(user: ReferredUser, rewardPerUser: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF2C2C2E))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = user.profileImageUrl,
            contentDescription = user.fullName,
            modifier = Modifier.size(40.dp).clip(CircleShape).background(Color.DarkGray),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(user.fullName, color = textColor, maxLines = 1, modifier = Modifier.weight(1f))
        Text("+$rewardPerUser سکه", color = ThemeManager.primaryColor, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun EmptyStateMessage() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.GroupAdd, contentDescription = null, modifier = Modifier.size(48.dp), tint = grayColor)
        Spacer(modifier = Modifier.height(12.dp))
        Text("هنوز کسی با کد شما ثبت‌نام نکرده است.", color = grayColor, fontSize = 16.sp, textAlign = TextAlign.Center)
    }
}
