package com.example.fitnessappfinal

import android.Manifest
import android.app.Application
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * Profile tab: avatar, editable fields, read-only mobile, save, and the notification switches.
 */
@Composable
fun ProfileScreen(
    navController: NavHostController,
    settingsViewModel: SettingsViewModel,
    introTourViewModel: IntroTourViewModel
) {
    val context = LocalContext.current
    val viewModel: ProfileViewModel = viewModel(factory = ProfileViewModelFactory(context.applicationContext as Application))
    val primaryColor = ThemeManager.primaryColor

    // Gallery access is READ_MEDIA_IMAGES from Android 13 on, READ_EXTERNAL_STORAGE before.
    val galleryPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.onNewImageSelected(it) }
    }
    // Once granted, the picker opens.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) PickImageAction(imagePickerLauncher)()
    }
    val hasImage = viewModel.newProfileImageUri != null || !viewModel.profileImageUrl.isNullOrEmpty()
    val imageClick = ImageClickAction(hasImage, viewModel, context, galleryPermission, imagePickerLauncher, permissionLauncher)

    // Collecting lets the view model's send return, which ends its loading state.
    LaunchedEffect(Unit) {
        viewModel.saveSuccessEvent.collect { showProfileSavedToast(context) }
    }

    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        disabledTextColor = grayColor,
        cursorColor = primaryColor,
        focusedBorderColor = primaryColor,
        unfocusedBorderColor = grayColor,
        focusedLabelColor = grayColor,
        unfocusedLabelColor = grayColor
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("پروفایل کاربری") },
                navigationIcon = {
                    IconButton(onClick = PopBackAction(navController)) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground, titleContentColor = textColor)
            )
        },
        bottomBar = {
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)) {
                AppBottomNavBar(navController = navController, introTourViewModel = introTourViewModel)
            }
        },
        containerColor = darkBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The picked image previews before it is uploaded on save.
            Box(
                modifier = Modifier.size(110.dp).clip(CircleShape).background(Color(0xFF2C2C2E)).clickable(onClick = imageClick),
                contentAlignment = Alignment.Center
            ) {
                if (hasImage) {
                    AsyncImage(
                        model = viewModel.newProfileImageUri ?: viewModel.profileImageUrl,
                        contentDescription = "عکس پروفایل",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    Icon(Icons.Default.Person, contentDescription = null, tint = grayColor, modifier = Modifier.size(64.dp))
                }
            }
            TextButton(onClick = imageClick) {
                Text(if (hasImage) "حذف عکس" else "انتخاب عکس", color = primaryColor)
            }

            OutlinedTextField(value = viewModel.fullName, onValueChange = FullNameUpdate(viewModel), label = { Text("نام و نام خانوادگی") },
                singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = viewModel.leagueName, onValueChange = LeagueNameUpdate(viewModel), label = { Text("نام نمایشی در لیگ") },
                singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = viewModel.email, onValueChange = EmailUpdate(viewModel), label = { Text("ایمیل") },
                singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            OutlinedTextField(value = viewModel.bankCardNumber, onValueChange = BankCardNumberUpdate(viewModel), label = { Text("شماره کارت بانکی") },
                singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            OutlinedTextField(value = viewModel.mobileNumber, onValueChange = {}, label = { Text("شماره موبایل") },
                readOnly = true, enabled = false, singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())

            Button(
                onClick = SaveProfileAction(viewModel),
                enabled = !viewModel.isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = primaryColor),
                modifier = Modifier.fillMaxWidth()
            ) {
                ProfileSaveButtonContent(viewModel)
            }

            NotificationSwitch("دریافت جایزه سکه", settingsViewModel.coinNotificationsEnabled, settingsViewModel::onCoinNotificationChanged)
            NotificationSwitch("یادآوری عدم فعالیت", settingsViewModel.inactivityNotificationsEnabled, settingsViewModel::onInactivityNotificationChanged)
            NotificationSwitch("یادآوری اهداف روزانه", settingsViewModel.goalNotificationsEnabled, settingsViewModel::onGoalNotificationChanged)
        }
    }
}

@Composable
private fun NotificationSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textColor, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
