/*
 * Copies every typed value unchanged into the view model's league name, without validation.
 */
package com.example.fitnessappfinal

class LeagueNameUpdate(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.leagueName = it
    }
}
