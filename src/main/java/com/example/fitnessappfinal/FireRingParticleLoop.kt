/*
 * Runs a loop about every 16 ms until the scope is cancelled. Each tick moves every particle
 * upward by its speed and fades it, and respawns a faded particle at the arc end with random size,
 * opacity, speed and color.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.random.Random

suspend fun CoroutineScope.animateFireRingParticles(
    particles: List<FlameParticle>,
    fireColors: List<Color>
) {
    while (isActive) {
        particles.forEach { p ->
            p.yOffset -= p.speed
            // A fade of 0.02 per tick gives a respawned particle at most 50 ticks, about 0.8 s, of
            // life.
            p.alpha -= 0.02f
            if (p.alpha <= 0f) {
                // Respawn ranges: x from -20 to 20, radius from 10 to 30, alpha from 0.5 to 1.0,
                // and speed from 0.4 to 1.2 px per tick.
                p.xOffset = (Random.nextFloat() * 40f - 20f)
                p.yOffset = 0f
                p.radius = Random.nextFloat() * 20f + 10f
                p.alpha = Random.nextFloat() * 0.5f + 0.5f
                p.speed = Random.nextFloat() * 0.8f + 0.4f
                // random() needs a non-empty fireColors as soon as any particle respawns.
                p.color = fireColors.random()
            }
        }
        delay(16)
    }
}
