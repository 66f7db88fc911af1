/*
 * Same pattern for the referral element: every call registers its latest coordinates under
 * "referral".
 */
package com.example.fitnessappfinal

import androidx.compose.ui.layout.LayoutCoordinates

class RegisterReferralTarget(
    private val introTourViewModel: IntroTourViewModel
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coords: LayoutCoordinates) {
        introTourViewModel.registerTarget("referral", coords)
    }
}
