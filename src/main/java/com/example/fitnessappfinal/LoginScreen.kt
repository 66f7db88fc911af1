/*
 * Collects a mobile number and sends it to AuthViewModel.requestCode. The view model's isLoading
 * and error flows drive the button state and a toast. Each error is shown once as a long toast and
 * then cleared on the view model. The number is held only in local state and is not trimmed or
 * checked here.
 */
package com.example.fitnessappfinal

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import com.example.fitnessappfinal.ui.theme.yellowPrimary

/**
 * Asks for the mobile number and requests the SMS code; onCodeSent runs only after the request
 * succeeded.
 */
@Composable
fun LoginScreen(authViewModel: AuthViewModel, onCodeSent: (mobile: String) -> Unit) {
    // Plain remember, so the typed number is lost on a configuration change. A blank value is the
    // only thing the button blocks.
    var mobile by remember { mutableStateOf("") }
    // While true, the button is disabled and shows a spinner, which also prevents a second request
    // while one is running.
    val isLoading by authViewModel.isLoading.collectAsState()
    val error by authViewModel.error.collectAsState()
    val context = LocalContext.current

    // Keyed on the error value, so the effect runs once per new error. Clearing it afterwards
    // keeps the message from showing again when the screen is composed anew.
    LaunchedEffect(error) {
        error?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            authViewModel.clearError()
        }
    }

    // Layers from back to front: the background image, a 50% black scrim for contrast, then the
    // centered form.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.form_background),
            contentDescription = "Background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)))

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "ورود به نمونه‌اپ", color = textColor, fontSize = 24.sp)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "شماره موبایل خود را وارد کنید تا کد تایید برایتان ارسال شود.",
                color = grayColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(32.dp))
            // Aligned to the absolute left with the phone keyboard, so digits read left to right
            // even in a right-to-left layout.
            OutlinedTextField(
                value = mobile,
                onValueChange = { mobile = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 18.sp, textAlign = TextAlign.Left),
                label = { Text("شماره موبایل") },
                leadingIcon = { Icon(Icons.Default.Phone, "Mobile", tint = grayColor) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    cursorColor = yellowPrimary,
                    focusedBorderColor = yellowPrimary,
                    unfocusedBorderColor = grayColor,
                    focusedLabelColor = grayColor,
                    unfocusedLabelColor = grayColor
                )
            )
            Spacer(modifier = Modifier.height(32.dp))
            // requestCode gets the number as typed, and its callback receives a success flag.
            Button(
                onClick = { authViewModel.requestCode(mobile) { ok -> if (ok) onCodeSent(mobile) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                enabled = !isLoading && mobile.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = yellowPrimary)
            ) {
                // While loading, the button keeps its size and shows a small black spinner in
                // place of the label.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.Black)
                } else {
                    Text("دریافت کد تایید", color = Color.Black)
                }
            }
        }
    }
}
