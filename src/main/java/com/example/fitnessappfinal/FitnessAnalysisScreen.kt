/*
 * Shows the body analysis screen. A FitnessProfileViewModel is built from the application and the
 * step counter's steps flow, and its uiState decides what the screen shows. In the loading state a
 * spinner appears. In both form states, gender, birth year, height and weight fields write
 * straight into the view model, which saveFitnessProfile then reads. In the analysis state the
 * stored result is shown, along with today's remaining steps from a separate flow. An edit button
 * leads back to the form, and in the edit form a cancel button is added.
 */
package com.example.fitnessappfinal

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.fitnessappfinal.ui.theme.darkBackground
import com.example.fitnessappfinal.ui.theme.grayColor
import com.example.fitnessappfinal.ui.theme.textColor

/**
 * Body analysis: the form while the profile is incomplete or being edited, otherwise the result
 * with today's remaining steps.
 */
@Composable
fun FitnessAnalysisScreen(navController: NavHostController, stepCounterViewModel: StepCounterViewModel) {
    // Only the application context is passed to the factory, so the view model never keeps a
    // reference to a short-lived activity context.
    val context = LocalContext.current
    // viewModel() returns the instance already held by the nearest ViewModelStoreOwner, so the
    // factory and the steps flow given to it matter only the first time. Later compositions get
    // the same instance even if different arguments are passed.
    val viewModel: FitnessProfileViewModel = viewModel(
        factory = FitnessProfileViewModelFactory(context.applicationContext as Application, stepCounterViewModel.steps)
    )
    // Both the fields' focus colours and the buttons' fill are taken from this single theme read.
    val primaryColor = ThemeManager.primaryColor
    // Both flows are collected as Compose state, so a new analysis or a change in remaining steps
    // recomposes the screen.
    val analysis by viewModel.analysisResult.collectAsState()
    val remainingSteps by viewModel.remainingSteps.collectAsState()
    // This flag keeps the gender menu's open or closed state across recompositions; it is shared
    // by the box, the trailing icon, the dismiss handler and the menu items.
    val genderExpanded = remember { mutableStateOf(false) }
    // One colour set is built per composition and shared by all four fields, so they look alike.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        cursorColor = primaryColor,
        focusedBorderColor = primaryColor,
        unfocusedBorderColor = grayColor,
        focusedLabelColor = grayColor,
        unfocusedLabelColor = grayColor
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("کارت تحلیل وضعیت بدنی") },
                navigationIcon = {
                    IconButton(onClick = PopBackAction(navController)) {
                        // The AutoMirrored icon flips its arrow automatically under right-to-left
                        // layout.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground, titleContentColor = textColor)
            )
        },
        containerColor = darkBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // analysis is a delegated property and cannot be smart-cast, so it is copied into a
            // local val. That lets the null check in the analysis branch apply.
            val result = analysis
            when (viewModel.uiState) {
                // Each uiState gets its own layout; the input form and the edit form share one
                // branch.
                FitnessProfileUiState.LOADING ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = primaryColor)
                FitnessProfileUiState.INPUT_FORM, FitnessProfileUiState.EDIT_FORM -> Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The gender field is read-only, so the only way to change the value is
                    // through the menu. Any other stored value appears as an empty field.
                    ExposedDropdownMenuBox(expanded = genderExpanded.value, onExpandedChange = { genderExpanded.value = it }) {
                        // The stored value is "male" or "female"; the field shows its label.
                        OutlinedTextField(
                            value = when (viewModel.gender) { "male" -> "آقا"; "female" -> "خانم"; else -> "" },
                            onValueChange = FitnessInputIgnore,
                            readOnly = true,
                            label = { Text("جنسیت") },
                            trailingIcon = { GenderTrailingIcon(genderExpanded)() },
                            colors = fieldColors,
                            modifier = Modifier.menuAnchor().fillMaxWidth()
                        )
                        // A tap outside the menu closes it without changing the selected gender.
                        ExposedDropdownMenu(expanded = genderExpanded.value, onDismissRequest = GenderDismiss(genderExpanded)) {
                            GenderDropdownItems(viewModel, genderExpanded)(this)
                        }
                    }
                    // Birth year, height and weight are kept as raw text in the view model. The
                    // keyboard type only suggests digits and does not stop other characters being
                    // pasted in.
                    OutlinedTextField(value = viewModel.birthYear, onValueChange = { viewModel.birthYear = it }, label = { Text("سال تولد (مثلاً ۱۳۷۰)") },
                        singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    OutlinedTextField(value = viewModel.heightCm, onValueChange = { viewModel.heightCm = it }, label = { Text("قد (سانتی‌متر)") },
                        singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    // Weight uses the Decimal keyboard so values such as 72.5 can be entered;
                    // height and birth year only get the Number keyboard.
                    OutlinedTextField(value = viewModel.weightKg, onValueChange = { viewModel.weightKg = it }, label = { Text("وزن (کیلوگرم)") },
                        singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    // While isLoading is true, the button is disabled, so a second tap cannot
                    // start another save before the first one finishes.
                    Button(
                        onClick = viewModel::saveFitnessProfile,
                        enabled = !viewModel.isLoading,
                        colors = ButtonDefaults.buttonColors(containerColor = primaryColor),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The 24 dp spinner takes the place of the label, so the button keeps
                        // roughly the same height while saving.
                        if (viewModel.isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.Black, strokeWidth = 2.dp)
                        else Text("ثبت و تحلیل", color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                    // Cancel is offered only when editing, since the first-time input form has no
                    // earlier result to return to.
                    if (viewModel.uiState == FitnessProfileUiState.EDIT_FORM) {
                        TextButton(onClick = viewModel::onCancelEdit, modifier = Modifier.fillMaxWidth()) {
                            Text("انصراف", color = grayColor)
                        }
                    }
                }
                // If uiState is SHOW_ANALYSIS but no result has arrived yet, the branch draws
                // nothing and the screen stays empty.
                FitnessProfileUiState.SHOW_ANALYSIS -> if (result != null) Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // "%.1f" rounds to one decimal, so a BMI of 22.857 is shown as 22.9.
                    // String.format uses the default locale, so digits and the decimal mark follow
                    // device settings.
                    Text("شاخص توده بدنی (BMI): ${"%.1f".format(result.bmi)}", color = textColor, fontSize = 18.sp)
                    Text(result.bmiCategory, color = result.bmiCategoryColor, fontWeight = FontWeight.Bold, fontSize = 22.sp)
                    // The ideal weight range is a pair, and its first and second values are shown
                    // as given, with no rounding.
                    Text("وزن ایده‌آل: ${result.idealWeightRange.first} تا ${result.idealWeightRange.second} کیلوگرم", color = textColor)
                    Text("هدف روزانه: ${result.dailyStepGoal} قدم", color = textColor)
                    Text("کالری هدف روزانه: ${result.dailyCalorieGoal} کالری", color = textColor)
                    // The remaining-plan-days line appears only when that value is non-null.
                    result.remainingPlanDays?.let { Text("روزهای باقی‌مانده برنامه: $it روز", color = textColor) }
                    // Remaining steps come from their own flow rather than from the analysis
                    // result, so this line updates without waiting for a new analysis; it is
                    // hidden while that value is null.
                    remainingSteps?.let { Text("قدم‌های باقی‌مانده امروز: $it", color = primaryColor, fontWeight = FontWeight.Bold) }
                    // The click goes through FitnessAnalysisEditClick with the view model, rather
                    // than changing uiState directly here.
                    Button(
                        onClick = FitnessAnalysisEditClick(viewModel),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryColor),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("ویرایش اطلاعات", color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
