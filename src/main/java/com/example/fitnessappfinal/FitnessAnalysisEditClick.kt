/*
 * A click callback that forwards straight to the view model's onEditClick.
 */
package com.example.fitnessappfinal

internal class FitnessAnalysisEditClick(
    private val viewModel: FitnessProfileViewModel,
) : Function0<Unit> {
    override fun invoke() = viewModel.onEditClick()
}
