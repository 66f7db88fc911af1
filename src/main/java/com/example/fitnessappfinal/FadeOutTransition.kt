/*
 * Exit counterpart of FadeInTransition: a fade-out with a zero-millisecond tween, so the outgoing
 * destination disappears immediately, whatever the scope holds.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

object FadeOutTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return fadeOut(animationSpec = tween(0))
    }
}
