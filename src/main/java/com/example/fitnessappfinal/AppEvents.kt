/*
 * Holds two process-wide mutable boolean flags for screens to share.
 */
package com.example.fitnessappfinal

import kotlinx.coroutines.flow.MutableStateFlow

object AppEvents {
    val boosterPurchasedEvent = MutableStateFlow(false)

    val navigateToMarathonLeague = MutableStateFlow(false)
}
