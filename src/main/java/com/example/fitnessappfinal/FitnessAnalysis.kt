/*
 * Bundles BMI results, an Int pair ideal weight range and daily goals; remainingPlanDays may be
 * null.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color

data class FitnessAnalysis(
    val bmi: Float,
    val bmiCategory: String,
    val bmiCategoryColor: Color,
    val idealWeightRange: Pair<Int, Int>,
    val dailyStepGoal: Int,
    val dailyCalorieGoal: Int,
    val remainingPlanDays: Long?
)
