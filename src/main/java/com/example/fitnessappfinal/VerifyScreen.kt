/*
 * Shows a code-entry screen for the number in mobile and sends the typed code through
 * AuthViewModel.verifyCode. The answer decides where the user goes next. The screen keeps only the
 * typed code itself; the loading flag and the error text are read from the view model's flows, so
 * the same view model must back both the verify button and the resend button. While a request is
 * running, both buttons are disabled and the verify button shows a spinner instead of its label.
 */
package com.example.fitnessappfinal

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import com.example.fitnessappfinal.ui.theme.yellowPrimary

/**
 * Checks the SMS code. A "login" answer means a known user whose session is now saved, so it goes
 * on to the permission gate; any other answer is a new number and goes to registration.
 */
@Composable
fun VerifyScreen(
    mobile: String,
    viewModel: AuthViewModel,
    onVerified: () -> Unit,
    onNavigateToPermissions: () -> Unit
) {
    // Plain remember state, so the typed code is lost whenever this composable leaves composition;
    // nothing checks its length or that it holds only digits.
    var code by remember { mutableStateOf("") }
    // Collected as Compose state, so each change of the view model's loading flag recomposes the
    // buttons' enabled states and the spinner.
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val context = LocalContext.current

    // The effect restarts only when error changes value. Clearing it right after the toast lets a
    // later failure with the same text change the key again and be shown.
    LaunchedEffect(error) {
        error?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.clearError()
        }
    }

    // Centred vertically and horizontally with 32 dp side padding, so the short form sits in the
    // middle of the dark background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "کد تایید", color = textColor, fontSize = 24.sp)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "کد ارسال شده به شماره $mobile را وارد کنید.",
            color = grayColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(32.dp))
        // onValueChange accepts any edit as it comes. NumberPassword only asks for a numeric
        // keyboard; no visual transformation is set, so the typed digits stay visible.
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(fontSize = 18.sp, textAlign = TextAlign.Center),
            label = { Text("کد تایید") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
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
        Button(
            onClick = {
                viewModel.verifyCode(mobile, code) { response ->
                    // A null response is a failure; its message comes through error.
                    when {
                        // On a failed verification the screen stays where it is, with the typed
                        // code kept, so the user can correct it or ask for a new one.
                        response == null -> Unit
                        // An exact, case-sensitive comparison: only the string "login" leads to
                        // the permission step, and every other non-null status, including an empty
                        // one, goes to onVerified.
                        response.status == "login" -> onNavigateToPermissions()
                        else -> onVerified()
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = !isLoading && code.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = yellowPrimary)
        ) {
            // The button is already disabled while loading, so the spinner only signals progress;
            // it never receives clicks.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.Black)
            } else {
                Text("تایید و ادامه", color = Color.Black)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Resending ignores the result through an empty callback, leaves the typed code in place
        // and relies on the same error flow to report a failure.
        TextButton(onClick = { viewModel.requestCode(mobile) {} }, enabled = !isLoading) {
            Text("ارسال مجدد کد", color = grayColor)
        }
    }
}
