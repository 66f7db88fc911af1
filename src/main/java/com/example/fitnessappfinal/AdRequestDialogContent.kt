/*
 * Builds the ad request form that sits inside a dialog. The parent owns the AdRequestUiState: each
 * field hands a changed copy back through onStateChange and shows whatever state comes back in.
 * The selected ad type decides which price guide is shown, which handler the description field
 * uses, and whether the category dropdown appears. Image picking goes through the launcher the
 * caller supplies. When submission succeeds, a toast is shown and onDismiss is called.
 */
package com.example.fitnessappfinal

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.fitnessappfinal.ui.theme.grayColor

// فرم درخواست تبلیغ داخل دیالوگ
@Composable
fun AdRequestDialogContent(
    state: AdRequestUiState,
    onDismiss: () -> Unit,
    settings: ChestSettings,
    onStateChange: (AdRequestUiState) -> Unit,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    categories: List<AdCategory>,
    onSubmit: () -> Unit
) {
    // The context is captured during composition because the effect below needs it to show a Toast
    // and cannot read CompositionLocals itself.
    val context = LocalContext.current
    // A successful submission closes the dialog.
    LaunchedEffect(state.submissionSuccess) {
        // The effect is keyed on the flag, so it runs again only when the flag changes. A flag
        // that stays true through later recompositions does not show a second toast or dismiss
        // twice.
        if (state.submissionSuccess) {
            Toast.makeText(context, "درخواست شما برای بررسی ارسال شد.", Toast.LENGTH_SHORT).show()
            onDismiss()
        }
    }
    // The open or closed state of the dropdown lives only here. It survives recomposition but
    // resets to closed whenever this content leaves the composition.
    val expanded = remember { mutableStateOf(false) }
    val fieldStyle = TextStyle(textAlign = TextAlign.Right)

    Column(
        modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Both type-dependent choices below, the guide card and the description handler, are
        // worked out again on every composition, so switching type swaps them right away.
        SegmentedButtonRow(state.selectedType, AdRequestTypeChangeHandler(state, onStateChange))
        PriceGuideCard(isFeatured = state.selectedType == AdRequestType.FEATURED, settings = settings)

        // تصویر انتخاب شده یا راهنمای انتخاب
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF2C2C2E))
                .clickable(onClick = PickImageAction(imagePickerLauncher)),
            contentAlignment = Alignment.Center
        ) {
            // With no image chosen, the box shows a hint, and the whole 140 dp area stays tappable
            // in both branches.
            if (state.imageUri != null) {
                // Crop scales the image to cover the full 140 dp box, trimming whatever overflows
                // instead of letting the image sit inside the box with empty space around it.
                AsyncImage(
                    model = state.imageUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Text("برای انتخاب تصویر ضربه بزنید", color = grayColor)
            }
        }

        AdRequestTitleText(state)
        OutlinedTextField(
            value = state.title,
            onValueChange = AdRequestTitleChange(state, onStateChange),
            singleLine = true,
            colors = getDialogTextFieldColors(),
            textStyle = fieldStyle,
            modifier = Modifier.fillMaxWidth()
        )

        // Standard ads keep the 51-character limit, featured ads take any length.
        AdRequestDescriptionText(state)
        // The handler is picked anew each time the type changes, so text typed under one type is
        // not trimmed again when the type switches; only the next edit goes through the new
        // handler.
        OutlinedTextField(
            value = state.subtitle,
            onValueChange = if (state.selectedType == AdRequestType.STANDARD) {
                AdRequestSubtitleChange(state, onStateChange)
            } else {
                AdRequestTextChangeHandler(state, onStateChange)
            },
            colors = getDialogTextFieldColors(),
            textStyle = fieldStyle,
            modifier = Modifier.fillMaxWidth()
        )
        AdRequestCounterText(state)

        // The link is written into the copy as typed; this field does no validation or trimming.
        OutlinedTextField(
            value = state.linkUrl,
            onValueChange = { onStateChange(state.copy(linkUrl = it)) },
            label = { Text("لینک") },
            singleLine = true,
            colors = getDialogTextFieldColors(),
            textStyle = fieldStyle,
            modifier = Modifier.fillMaxWidth()
        )

        // Only standard ads belong to a category.
        if (state.selectedType == AdRequestType.STANDARD) {
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = ExpandedToggleHandler(expanded)
            ) {
                // The dropdown content is built by a function and then invoked with the box's
                // scope as receiver, so it can use scope-only modifiers.
                AdRequestCategoryDropdown(state, expanded, categories, onStateChange)(this)
            }
        }

        // The submit button stays enabled in every state here; any checks on the input must happen
        // in onSubmit.
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = ThemeManager.primaryColor),
            content = { AdRequestButtonContent(state)(this) }
        )
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth(), content = DismissButtonText)
    }
}
