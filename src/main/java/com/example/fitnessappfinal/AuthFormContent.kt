/*
 * Holds composable lambdas for a sign-in or sign-up screen: field labels with email and lock
 * icons, a terms prompt, an account prompt and a scrollable privacy notice. Each is a value rather
 * than a function, so it can be passed directly into slot parameters such as a text field's label
 * or leading icon. privacyNotice stacks right-aligned paragraphs in a scrolling column, and
 * rtlPrivacyNotice wraps it in a right-to-left layout direction. The lambdas share no state; only
 * privacyNotice keeps remembered scroll state of its own.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Hard-coded literal with right text alignment, which positions the text only within the width the
 * label is given.
 */
internal val emailLabel: @Composable () -> Unit = {
    Text("ایمیل", style = TextStyle(textAlign = TextAlign.Right))
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it and
 * the label carries the meaning.
 */
internal val emailIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Email, contentDescription = null)
}

/**
 * Read from resources, so this label follows the active locale; the literal in emailLabel does not.
 */
internal val passwordLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.Password),
        style = TextStyle(textAlign = TextAlign.Right)
    )
}

/**
 * Decorative like emailIcon; the null description leaves the password label to be announced
 * instead.
 */
internal val passwordIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Lock, contentDescription = null)
}

/**
 * The RowScope receiver means this lambda can only be invoked inside a Row-scoped slot, such as a
 * button's or a checkbox row's content.
 */
internal val acceptTermsLabel: @Composable RowScope.() -> Unit = {
    Text("پذیرفتن قوانین و شرایط برنامه", fontSize = 14.sp)
}

/**
 * Uses the same 14.sp size as acceptTermsLabel, so the two prompts match when shown on one screen.
 */
internal val haveAccountText: @Composable () -> Unit = {
    Text("حساب کاربری دارید؟", fontSize = 14.sp)
}

/**
 * rememberScrollState keeps the scroll offset across recompositions, and verticalScroll lets the
 * paragraphs exceed a bounded height without clipping.
 */
internal val privacyNotice: @Composable () -> Unit = {
    val scrollState = rememberScrollState()
    Column(
        Modifier.verticalScroll(scrollState),
        Arrangement.Top, Alignment.Start
    ) {
        // Heading line; the 12.dp spacer after it sets it apart from the bullet paragraphs, which
        // are separated by a smaller 8.dp.
        Text(
            "\u06a9\u0627\u0631\u0628\u0631 \u0639\u0632\u06cc\u0632 :",
            style = TextStyle(textAlign = TextAlign.Right)
        )
        Spacer(Modifier.height(12.dp))
        // Each paragraph sets TextAlign.Right itself, so its lines stay right-aligned even if the
        // column is laid out left-to-right.
        Text(
            "- \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u060c \u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0648 \u062f\u06cc\u06af\u0631 \u0645\u0648\u0627\u0631\u062f\u060c \u0635\u0631\u0641\u0627 \u062c\u0647\u062a \u0645\u06a9\u0627\u062a\u0628\u0627\u062a \u0628\u0639\u062f\u06cc \u0648 \u0645\u0639\u0631\u0641\u06cc \u0634\u0645\u0627 \u062f\u0631 \u0644\u06cc\u06af \u0647\u0627 \u0648 \u0627\u0639\u0644\u0627\u0645 \u0627\u0633\u0627\u0645\u06cc \u0628\u0631\u0646\u062f\u06af\u0627\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f \u0648 \u06af\u0627\u0645\u062a\u0648 \u0645\u062a\u0639\u0647\u062f \u0627\u0633\u062a \u0627\u06cc\u0646 \u0645\u0648\u0627\u0631\u062f \u0631\u0627 \u0646\u0632\u062f \u062e\u0648\u062f \u0645\u062d\u0641\u0648\u0638 \u0646\u06af\u0647 \u062f\u0627\u0631\u062f",
            style = TextStyle(textAlign = TextAlign.Right)
        )
        // Keep these 8.dp gaps equal so the bullets read as one evenly spaced list.
        Spacer(Modifier.height(8.dp))
        Text(
            "- \u062f\u0633\u062a\u0631\u0633\u06cc \u0647\u0627\u06cc\u06cc \u062c\u0647\u062a \u0641\u0639\u0627\u0644\u06cc\u062a \u0628\u062f\u0646\u06cc \u0634\u0645\u0627 \u060c \u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u06a9\u0627\u0646\u06cc \u0634\u0645\u0627 \u062a\u0648\u0633\u0637 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0632 \u0634\u0645\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u062e\u0648\u0627\u0647\u062f \u0634\u062f \u062c\u0647\u062a \u062b\u0628\u062a \u0648 \u0645\u062d\u0627\u0633\u0628\u0647 \u06af\u0627\u0645 \u0647\u0627\u06cc \u0634\u0645\u0627",
            style = TextStyle(textAlign = TextAlign.Right)
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "- \u0627\u0633\u0627\u0645\u06cc \u0628\u0631\u0646\u062f\u06af\u0627\u0646 \u062f\u0631 \u0644\u06cc\u06af \u0642\u0631\u0627\u0631 \u0646\u0645\u06cc\u06af\u06cc\u0631\u062f \u0628\u0644\u06a9\u0647 \u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u062f\u0644\u062e\u0648\u0627\u0647 \u0634\u0645\u0627 \u062f\u0631 \u0635\u0641\u062d\u0647 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0634\u0645\u0627 \u060c \u06a9\u0647 \u062a\u0648\u0633\u0637 \u062e\u0648\u062f \u0634\u0645\u0627 \u062a\u0639\u06cc\u06cc\u0646 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0628\u0647 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u062f\u06cc\u06af\u0631 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f",
            style = TextStyle(textAlign = TextAlign.Right)
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "- \u0627\u06af\u0631 \u062a\u0635\u0648\u06cc\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0634\u0645\u0627 \u062a\u0635\u0648\u06cc\u0631 \u0634\u062e\u0635\u06cc \u0634\u0645\u0627 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u0622\u0646 \u0631\u0627 \u0628\u0631 \u0627\u0633\u0627\u0633 \u0634\u0626\u0648\u0646\u0627\u062a \u0627\u0633\u0644\u0627\u0645\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f \u0632\u06cc\u0631\u0627 \u06a9\u0647 \u062f\u0631 \u0644\u06cc\u06af \u0647\u0627 \u062a\u0635\u0648\u06cc\u0631 \u0634\u0645\u0627 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u0634\u0631\u06a9\u062a \u06a9\u0646\u0646\u062f\u06af\u0627\u0646 \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u0645\u06cc \u0628\u0627\u0634\u062f",
            style = TextStyle(textAlign = TextAlign.Right)
        )
    }
}

/**
 * Forces right-to-left layout for privacyNotice only, so its Alignment.Start and scroll content sit
 * against the right edge regardless of the device locale.
 */
internal val rtlPrivacyNotice: @Composable () -> Unit = {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, content = privacyNotice)
}
