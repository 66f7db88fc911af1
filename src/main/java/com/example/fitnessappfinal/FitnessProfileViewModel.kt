/*
 * Keeps a fitness profile form (gender, birth year, height, weight), stores it in
 * SharedPreferences and on the server, and derives a BMI-based analysis with a daily step goal and
 * an optional plan length. On creation it reads the stored profile, or clears an expired plan end
 * date, and picks the screen state. Saving validates the form, writes it locally, recomputes the
 * analysis, sets or removes the plan end date, and then sends the profile to the server. The
 * analysis is combined with a step count supplied from outside to publish the steps left today.
 */
package com.example.fitnessappfinal

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.fitnessappfinal.ui.theme.GreenPrimary
import com.example.fitnessappfinal.ui.theme.OrangePrimary
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FitnessProfileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read by loadInitialData and calculateAndSetAnalysis and written by saveFitnessProfile; the
     * plan end date is kept as a LocalDate ISO string.
     */
    private val prefs = application.getSharedPreferences("gameto_prefs", Context.MODE_PRIVATE)
    private val api = RetrofitInstance.api

    // State
    var uiState by mutableStateOf(FitnessProfileUiState.LOADING)
        private set

    /**
     * Reset in the finally block, so it clears after a server error or an exception as well.
     */
    var isLoading by mutableStateOf(false)
        private set

    /**
     * Null until calculateAndSetAnalysis succeeds; it keeps the last value when height or weight
     * cannot be parsed.
     */
    private val _analysisResult = MutableStateFlow<FitnessAnalysis?>(null)
    val analysisResult = _analysisResult.asStateFlow()

    // Form inputs
    var gender by mutableStateOf("")
    /**
     * Kept as raw text and parsed only on save or analysis; an empty string means not entered.
     */
    var birthYear by mutableStateOf("")
    var heightCm by mutableStateOf("")
    var weightKg by mutableStateOf("")


    // --- Live Remaining Steps Calculation ---
    private val _dailySteps = MutableStateFlow(0)

    /**
     * Example: a goal of 8000 with 3200 steps taken gives 4800. WhileSubscribed(5000) keeps the
     * combine running for 5 seconds after the last collector leaves.
     */
    val remainingSteps: StateFlow<Int?> = combine(
        _analysisResult,
        _dailySteps
    ) { analysis, currentSteps ->
        if (analysis != null) {
            // Daily goal minus steps taken so far, never below zero
            val totalGoal = analysis.dailyStepGoal
            val remaining = totalGoal - currentSteps
            remaining.coerceAtLeast(0)
        } else {
            null
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Mirrors the given step count flow into the local daily steps
    fun observeDailySteps(stepsFlow: StateFlow<Int>) {
        // Each call starts another collector that lasts until viewModelScope is cancelled.
        viewModelScope.launch {
            stepsFlow.collect { steps ->
                _dailySteps.value = steps
            }
        }
    }


    init {
        loadInitialData()
    }

    /**
     * Also discards unsaved edits, since it overwrites every form field from stored values unless
     * the plan has expired.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            uiState = FitnessProfileUiState.LOADING
            val planEndDateString = prefs.getString("plan_end_date", null)
            if (planEndDateString != null) {
                val endDate = LocalDate.parse(planEndDateString)
                // An end date of today is not "after", so the plan stays active on its last day.
                if (LocalDate.now().isAfter(endDate)) {
                    // The plan has expired: drop it and ask for updated data
                    prefs.edit().remove("plan_end_date").apply()
                    showToast("\u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0645\u0627 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f! \u0644\u0637\u0641\u0627\u064b \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u062c\u062f\u06cc\u062f \u0628\u0647\u200c\u0631\u0648\u0632 \u06a9\u0646\u06cc\u062f.")
                    uiState = FitnessProfileUiState.EDIT_FORM
                    // Returning here skips loading the saved fields, so the form keeps its current
                    // text.
                    return@launch
                }
            }
            // Load the saved profile from SharedPreferences
            gender = prefs.getString("gender", "") ?: ""
            // A stored 0, or a missing key, becomes an empty field, so the profile counts as
            // incomplete.
            birthYear = prefs.getInt("birth_year", 0).takeIf { it != 0 }?.toString() ?: ""
            heightCm = prefs.getInt("height_cm", 0).takeIf { it != 0 }?.toString() ?: ""

            weightKg = prefs.getFloat("weight_kg", 0f).takeIf { it != 0f }?.toString() ?: ""

            // Determine initial state based on data
            if (gender.isNotBlank() && birthYear.isNotBlank() && heightCm.isNotBlank() && weightKg.isNotBlank()) {
                // Must follow the field loading above, because the analysis parses those fields
                // rather than prefs.
                calculateAndSetAnalysis()
                uiState = FitnessProfileUiState.SHOW_ANALYSIS
            } else {
                uiState = FitnessProfileUiState.INPUT_FORM // If profile is incomplete, show the form
            }
        }
    }

    fun onEditClick() {
        uiState = FitnessProfileUiState.EDIT_FORM
    }

    fun onCancelEdit() {
        // Reload the saved data
        loadInitialData()
    }

    /**
     * Checks stop at the first failure with a toast, so nothing is stored or sent for invalid
     * input; all ranges are inclusive.
     */
    fun saveFitnessProfile() {
        val birthYearInt = birthYear.toIntOrNull()
        val heightCmInt = heightCm.toIntOrNull()
        val weightKgFloat = weightKg.toFloatOrNull()

        if (gender.isBlank()) {
            showToast("\u0644\u0637\u0641\u0627\u064b \u062c\u0646\u0633\u06cc\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.")
            return
        }
        if (birthYearInt == null || birthYearInt !in 1300..1404) {
            showToast("\u0644\u0637\u0641\u0627\u064b \u0633\u0627\u0644 \u062a\u0648\u0644\u062f \u0645\u0639\u062a\u0628\u0631\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.")
            return
        }
        if (heightCmInt == null || heightCmInt !in 100..250) {
            showToast("\u0644\u0637\u0641\u0627\u064b \u0642\u062f \u0645\u0639\u062a\u0628\u0631\u06cc (\u0628\u06cc\u0646 \u06f1\u06f0\u06f0 \u062a\u0627 \u06f2\u06f5\u06f0) \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.")
            return
        }
        if (weightKgFloat == null || weightKgFloat !in 30.0f..250.0f) {
            showToast("\u0644\u0637\u0641\u0627\u064b \u0648\u0632\u0646 \u0645\u0639\u062a\u0628\u0631\u06cc (\u0628\u06cc\u0646 \u06f3\u06f0 \u062a\u0627 \u06f2\u06f5\u06f0) \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.")
            return
        }
        viewModelScope.launch {

            isLoading = true

            // Written before the network call, so the local profile stays saved even if the server
            // rejects it.
            prefs.edit()
                .putString("gender", gender)
                .putInt("birth_year", birthYearInt)
                .putInt("height_cm", heightCmInt)
                .putFloat("weight_kg", weightKgFloat)
                .apply()
            // Reads the existing plan end date, so a running plan's date carries over instead of
            // restarting.
            calculateAndSetAnalysis()

            // Only the category paired with OrangePrimary and a positive day count keep an end
            // date. For an existing plan, today plus its remaining days rewrites the same date; a
            // plan ending today has 0 days and is removed.
            _analysisResult.value?.let { analysis ->
                if (analysis.bmiCategory == "\u0627\u0636\u0627\u0641\u0647 \u0648\u0632\u0646" && analysis.remainingPlanDays != null && analysis.remainingPlanDays > 0) {
                    // New plan end date counted from today
                    val newEndDate = LocalDate.now().plusDays(analysis.remainingPlanDays)
                    prefs.edit().putString("plan_end_date", newEndDate.toString()).apply()
                } else {
                    prefs.edit().remove("plan_end_date").apply()
                }
            }



            // -1 when no user id has been stored.
            val userId = prefs.getLong("user_id", -1L)
            val token = "Bearer " + prefs.getString("auth_token", "")

            try {
                val updateRequest = UpdateProfileRequest(
                    gender = gender,
                    birthYear = birthYearInt,
                    heightCm = heightCmInt,
                    weightKg = weightKgFloat
                )

                val response = api.updateProfile(token, userId, updateRequest)

                if (response.isSuccessful) {
                    // The screen switches only on server success; otherwise the form stays open
                    // although the local save and analysis already happened.
                    uiState = FitnessProfileUiState.SHOW_ANALYSIS
                } else {
                    showToast("\u062e\u0637\u0627 \u062f\u0631 \u0630\u062e\u06cc\u0631\u0647\u200c\u0633\u0627\u0632\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631 \u0633\u0631\u0648\u0631.")
                }
            } catch (e: Exception) {
                showToast("\u062e\u0637\u0627\u06cc \u0634\u0628\u06a9\u0647. \u0644\u0637\u0641\u0627\u064b \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.")
            }
            finally {
                isLoading = false
            }
        }
    }

    // =================== Private Helper Functions ==================

    private fun calculateAndSetAnalysis() {
        // Converts centimetres to metres; unparsable text becomes 0, and a zero height or weight
        // leaves the previous analysis untouched.
        val height = heightCm.toFloatOrNull()?.div(100) ?: 0f
        val currentWeight = weightKg.toFloatOrNull() ?: 0f
        if (height == 0f || currentWeight == 0f) return

        // Example: 170 cm and 80 kg give 80 / 2.89 ≈ 27.7, the third category, with ideal range 53
        // to 72 kg (53.47 and 71.96 rounded).
        val bmi = currentWeight / height.pow(2)
        val minIdeal = (18.5 * height.pow(2)).roundToInt()
        val maxIdeal = (24.9 * height.pow(2)).roundToInt()

        // A BMI of exactly 24.9 is not below 24.9, so it takes the else branch.
        val (category, color) = when {
            bmi < 18.5 -> "\u06a9\u0645\u0628\u0648\u062f \u0648\u0632\u0646" to Color(0xFF3399FF)
            bmi < 24.9 -> "\u0648\u0632\u0646 \u0646\u0631\u0645\u0627\u0644" to GreenPrimary
            else -> "\u0627\u0636\u0627\u0641\u0647 \u0648\u0632\u0646" to OrangePrimary
        }

        // Kilograms outside the ideal weight range
        val diffKg = when {
            // Measured against the rounded bounds, so it can be 0 in the top category: 72 kg at
            // 170 cm has BMI ≈ 24.91 but is not above 72.
            currentWeight > maxIdeal -> currentWeight - maxIdeal
            currentWeight < minIdeal -> minIdeal - currentWeight
            else -> 0f
        }

        // Daily step goal depends on the category and the distance from the ideal range
        val dailySteps = when {
            // The 80 kg example is 8 kg over, giving 10000 steps; within 2 kg of the range gives
            // 8000.
            category == "\u0627\u0636\u0627\u0641\u0647 \u0648\u0632\u0646" && diffKg > 2f -> 10000
            category == "\u06a9\u0645\u0628\u0648\u062f \u0648\u0632\u0646" && diffKg > 2f -> 6000
            else -> 8000
        }

        // Stays null for the first two categories, and for an excess of 1 kg or less when no plan
        // is stored.
        var remainingDays: Long? = null

        val planEndDateString = prefs.getString("plan_end_date", null)

        if (planEndDateString != null) {
            // An existing plan keeps its end date
            val endDate = LocalDate.parse(planEndDateString)
            val today = LocalDate.now()
            // Negative once the end date has passed; saveFitnessProfile then removes the date
            // because the count is not positive.
            remainingDays = ChronoUnit.DAYS.between(today, endDate)
        } else {
            if (category == "\u0627\u0636\u0627\u0641\u0647 \u0648\u0632\u0646") {
                if (diffKg > 1f) {
                    // Assumes a loss of 0.5 kg per week
                    val weeksNeeded = diffKg / 0.5f
                    // Example: 8 kg over is 16 weeks, 112 days; 1.2 kg is 2.4 weeks, 16.8 rounded
                    // to 17 days.
                    remainingDays = (weeksNeeded * 7).roundToInt().toLong().coerceAtLeast(7) // at least 7 days
                }
            }
        }


        // The calorie goal is 0.04 per step, so 10000 steps give 400 and 8000 give 320.
        _analysisResult.value = FitnessAnalysis(
            bmi = bmi,
            bmiCategory = category,
            bmiCategoryColor = color,
            idealWeightRange = minIdeal to maxIdeal,
            dailyStepGoal = dailySteps,
            dailyCalorieGoal = (dailySteps * 0.04).roundToInt(),
            remainingPlanDays = remainingDays
        )
    }

    /**
     * Uses the application context, so it does not depend on an Activity being alive.
     */
    private fun showToast(message: String) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
    }
}
