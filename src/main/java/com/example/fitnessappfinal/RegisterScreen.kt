/*
 * Renders a Compose registration form that collects a full name and an optional referral code for
 * the given mobile number, then passes them to AuthViewModel.register. On first composition it
 * pre-fills the referral code from a saved preference or, if there is none, from a six-character
 * clipboard text. The screen collects the view model's loading and error flows: loading disables
 * the submit button and shows a spinner, and each error is shown as a toast and then cleared.
 * Before it registers, a submit checks two things in order: the privacy dialog must have been
 * confirmed in this screen's state, and the name must not be blank. A successful result calls
 * onRegistrationSuccess.
 */
package com.example.fitnessappfinal

import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor
import com.example.fitnessappfinal.ui.theme.yellowPrimary

/**
 * The screen keeps its local form and dialog state with remember rather than rememberSaveable.
 * That state survives recomposition but is lost when the screen leaves composition or the activity
 * is recreated, so the user must accept privacy again after that.
 */
@Composable
fun RegisterScreen(
    mobileNumber: String,
    authViewModel: AuthViewModel,
    onRegistrationSuccess: () -> Unit
) {
    // The name starts empty. The submit handler checks it with isBlank, so a name of only spaces
    // is rejected as well.
    var fullName by remember { mutableStateOf("") }
    var referralCode by remember { mutableStateOf("") }
    // isLoading and error are collected as Compose state, so every new value from the view model's
    // flows recomposes the screen and re-keys the error effect below.
    val isLoading by authViewModel.isLoading.collectAsState()
    val error by authViewModel.error.collectAsState()
    val context = LocalContext.current
    // Only the dialog's onConfirm sets this to true. Dismissing the dialog leaves it false, so the
    // next tap on the button opens the dialog again instead of registering.
    var hasAcceptedPrivacy by remember { mutableStateOf(false) }
    var showPrivacyDialog by remember { mutableStateOf(false) }

    // Pre-fill referral code from a pending saved code or the clipboard
    LaunchedEffect(Unit) {
        // First check for a pending referral code saved in preferences
        val sharedPreferences = context.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
        // getString returns null when the key is absent. isNullOrBlank therefore treats a missing
        // value and a whitespace-only value the same way, and both lead to the clipboard fallback.
        val pendingReferralCode = sharedPreferences.getString("pending_referral_code", null)
        if (!pendingReferralCode.isNullOrBlank()) {
            // Because the effect is keyed on Unit, it runs only once per entry into composition.
            // The saved code is removed right after use, so it fills the field at most once.
            referralCode = pendingReferralCode
            // Clear the pending code after using it
            sharedPreferences.edit().remove("pending_referral_code").apply()
        } else {
            // Fallback: Check clipboard
            try {
                // The service lookup, the cast and the clip reads all sit inside the try, so any
                // exception they throw is caught and leaves the field empty.
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                if (clipboard.hasPrimaryClip()) {
                    // Only the first clip item is read. A non-text item gives null text, so the
                    // safe calls yield null and nothing is filled in.
                    val clipItem = clipboard.primaryClip?.getItemAt(0)
                    val clipText = clipItem?.text?.toString()
                    // The length is checked without trimming. For example, "AB12CD" is six
                    // characters and is used, but "AB12C" (five) or "AB12CD " (seven, with a
                    // trailing space) is ignored.
                    if (!clipText.isNullOrBlank() && clipText.length == 6) { // Only 6-character codes
                        referralCode = clipText
                    }
                }
            } catch (e: Exception) {
                // The failure is only printed. The screen goes on with an empty referral field.
                e.printStackTrace()
            }
        }
    }

    // This effect restarts each time error changes. A null value does nothing, so after clearError
    // the effect runs again and shows nothing.
    LaunchedEffect(error) {
        error?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            authViewModel.clearError()
        }
    }

    // The layers are drawn back to front: the cropped background image, then a dark overlay, then
    // a transparent Scaffold that holds the form.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.form_background),
            contentDescription = "Background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The overlay is 50% black over the full screen. It dims the image behind the light text
        // and gray labels.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)))

        // A transparent container lets the image and overlay show through. innerPadding is applied
        // before the 32dp side padding, so the two paddings add up.
        Scaffold(containerColor = Color.Transparent) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 32.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "ثبت‌نام در نمونه‌اپ",
                    color = textColor,
                    fontSize = 24.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "اطلاعات خود را برای تکمیل ثبت‌نام وارد کنید.",
                    color = grayColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(32.dp))

                // Setting the layout direction to right-to-left mirrors this field, so its leading
                // person icon and label sit on the right side.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    OutlinedTextField(
                        value = fullName,
                        onValueChange = { fullName = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 18.sp, textAlign = TextAlign.Right),
                        label = @Composable {
                            Text(
                                text = "نام و نام خانوادگی",
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Right
                            )
                        },
                        leadingIcon = { Icon(Icons.Default.Person, "Name", tint = grayColor) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            focusedTextColor = textColor,
                            unfocusedTextColor = textColor,
                            cursorColor = yellowPrimary,
                            focusedBorderColor = yellowPrimary,
                            unfocusedBorderColor = grayColor,
                            focusedLeadingIconColor = yellowPrimary,
                            unfocusedLeadingIconColor = grayColor,
                            focusedLabelColor = grayColor,
                            unfocusedLabelColor = grayColor
                        )
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // This field is also right-to-left with a right-aligned label, but the typed code
                // is aligned left.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    // کد معرف (اختیاری)
                    OutlinedTextField(
                        value = referralCode,
                        onValueChange = { referralCode = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(fontSize = 18.sp, textAlign = TextAlign.Left),
                        label = @Composable {
                            Text(
                                text = "کد معرف (اختیاری)",
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Right
                            )
                        },
                        leadingIcon = { Icon(Icons.Default.CardGiftcard, "Referral", tint = grayColor) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            focusedTextColor = textColor,
                            unfocusedTextColor = textColor,
                            cursorColor = yellowPrimary,
                            focusedBorderColor = yellowPrimary,
                            unfocusedBorderColor = grayColor,
                            focusedLeadingIconColor = yellowPrimary,
                            unfocusedLeadingIconColor = grayColor,
                            focusedLabelColor = grayColor,
                            unfocusedLabelColor = grayColor
                        )
                    )
                }
                Spacer(modifier = Modifier.height(32.dp))

                // The handler checks privacy first, then the name, and only then registers. A
                // blank referral code is sent as null, so a field of only spaces counts as no
                // code.
                Button(
                    onClick = {
                        if (!hasAcceptedPrivacy) {
                            // This returns early, so the name is not checked yet. With an empty
                            // name and no acceptance, one tap only opens the dialog.
                            showPrivacyDialog = true
                            return@Button
                        }
                        if (fullName.isBlank()) {
                            // The message is sent through the view model's showToast rather than a
                            // local Toast, and the handler stops without calling register.
                            authViewModel.showToast("لطفاً نام و نام خانوادگی را وارد کنید.")
                            return@Button
                        }
                        // ارسال داده‌ها به ViewModel
                        authViewModel.register(
                            mobile = mobileNumber,
                            fullName = fullName,
                            referralCode = if (referralCode.isBlank()) null else referralCode,
                            onResult = { success ->
                                if (success) {
                                    // Only a true result navigates on. A false result leaves the
                                    // user on the filled form with the entered values kept.
                                    onRegistrationSuccess()
                                }
                            }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = yellowPrimary)
                ) {
                    // While loading, the button shows a 24dp spinner in place of its label. It is
                    // also disabled through enabled, so taps cannot start another register call.
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.Black)
                    } else {
                        Text("ثبت‌نام و ورود", color = Color.Black)
                    }
                }
            }
        }
    }
    // The dialog is declared outside the Box. AlertDialog opens in its own window, so where it
    // sits in the code does not change the form's layout.
    if (showPrivacyDialog) {
        PrivacyDialog(
            onDismiss = { showPrivacyDialog = false },
            onConfirm = {
                hasAcceptedPrivacy = true
                showPrivacyDialog = false
            }
        )
    }
}

/**
 * Shows the privacy and rules text in an AlertDialog with a single OK button that calls onConfirm.
 * A tap outside or the back button calls onDismiss instead, which RegisterScreen does not count as
 * acceptance.
 */
@Composable
fun PrivacyDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("حریم خصوصی و قوانین") },
        text = {
            Text(
                "تمامی اطلاعات شما نزد ما محفوظ است و تحت هیچ شرایطی در اختیار دیگران قرار نخواهد گرفت. با رواج رفتارهای نادرست و غیر اخلاقی در بازی‌های رقابتی، این ایونت و برند آلفاپوش تحت هیچ شرایط و دلایلی مسئولیت بی‌اخلاقی کاربران و تبعات بعدی آنها را به عهده نخواهد گرفت.\n\nقوانین بازی:\n1. حتما پروفایلتون تایید هویت شده باشه.\n2. شماره‌ی حسابتون در پروفایل به درستی وارد شده باشه.\n3. زمان برگزاری مسابقه باید از طرف گیمر رعایت می‌شد و در صورتی که نتایج ساعت دقیق ثبت شود یا نتیجه‌ای اعلام شود قابل احتساب نیست.\n4. رابطه میان گیمرها باید در فضایی کاملا رسمی و بدون توهین و الفاظ رکیک و نابجا باشد.\n5. گیمرها با قبول کردن مسابقه، قرارداد بین خود، برگزار کننده و به قولی وکیل سمتی را امضا کرده‌اند و در صورت عدم اجرا در زمان خود برگزار کننده و حتی اسپانسر کمترین مسئولیتی در قبال عدم قطعی و اجرای درست مسابقه ندارند.\n6. بررسی و مدیریت نتایج در خود مسابقه توسط سازمان انجام می‌پذیرد و هیچگونه دخالتی توسط دارندگان برند و اسپانسر صورت نمی‌گیرد.\n7. در صورت وجود اختلاف و تکرار مکرر عدم تطبیق گزارش گیمرها، مسابقه برای هردو گیمر باخت و پول به حساب مسابقه بر می گردد.\n8. قوانین به مرور زمان ممکن است تغییر کند که همواره ملاک نسخه جدید آن در برنامه خواهد بود.\n9. هر گونه نظر و شکایت یا ارتباط با ما را از طریق ایمیل support@sampleapp.example میتوانید انجام دهید\n\nhttps://t.me/sampleapp_channel"
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // There is no dismiss button, so the only way to accept is this button. Any other
                // way of closing the dialog goes through onDismissRequest.
                Text("OK")
            }
        }
    )
}
