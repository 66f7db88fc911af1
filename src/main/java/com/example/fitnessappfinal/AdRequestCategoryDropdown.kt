/*
 * Draws a read-only category picker for the ad request: an anchor text field showing the chosen
 * category, plus a menu listing every entry of categories. Choosing an item passes a copy of the
 * captured state with the new selectedCategory to onStateChange, then closes the menu. Open and
 * closed state lives in the caller-owned expandedState, which the field icon reads and the menu
 * writes. The class is itself a composable lambda for an ExposedDropdownMenuBox content slot, so
 * it only runs inside that box's scope.
 */
package com.example.fitnessappfinal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * یک کلاس جداگانه برای محتوای منوی کشویی انتخاب دسته‌بندی.
 */
@OptIn(ExperimentalMaterial3Api::class)
class AdRequestCategoryDropdown(
    private val state: AdRequestUiState,
    private val expandedState: MutableState<Boolean>,
    private val categories: List<AdCategory>,
    private val onStateChange: (AdRequestUiState) -> Unit
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor and ExposedDropdownMenu are members of ExposedDropdownMenuBoxScope, so they
        // resolve only inside this block.
        with(scope) {
            // The no-op onValueChange leaves the text driven only by state, and a null selection
            // shows the placeholder. menuAnchor ties the menu's position to this field.
            OutlinedTextField(
                value = state.selectedCategory?.name ?: "انتخاب دسته\u200cبندی",
                onValueChange = {},
                readOnly = true,
                label = { Text("دسته\u200cبندی") },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
                },
                colors = getDialogTextFieldColors(),
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                textStyle = TextStyle(textAlign = TextAlign.Right)
            )

            // Shown only while expandedState is true; dismissing it, for example by tapping
            // outside, resets it to false.
            ExposedDropdownMenu(
                expanded = expandedState.value,
                onDismissRequest = { expandedState.value = false },
                modifier = Modifier.background(darkBackground)
            ) {
                // Items follow list order. Each click copies the state this object was built with,
                // so it must be rebuilt after every state change, or newer edits would be
                // overwritten.
                categories.forEach { category ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = category.name,
                                color = textColor,
                                textAlign = TextAlign.Right,
                                modifier = Modifier.fillMaxWidth()
                            )
                        },
                        onClick = {
                            onStateChange(state.copy(selectedCategory = category))
                            expandedState.value = false
                        }
                    )
                }
            }
        }
    }
}
