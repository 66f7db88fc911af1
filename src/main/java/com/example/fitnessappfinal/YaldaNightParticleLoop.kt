/*
 * Animates flame particles in place about every 16 ms until the coroutine is cancelled, fading
 * each one and respawning it at the tip with fresh random size, opacity, speed and color.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.animateYaldaNightParticles(
    particles: List<FlameParticle>,
    redColor: Color
) {
    while (isActive) {
        particles.forEach { p ->
            p.xOffset += p.speed * cos(p.yOffset)
            p.yOffset += p.speed * sin(p.yOffset)
            // Losing 0.03 per tick, a particle respawned with alpha between 0.5 and 1.0 lasts
            // about 17 to 34 ticks.
            p.alpha -= 0.03f

            // Respawn faded particles at the tip
            if (p.alpha <= 0f) {
                p.xOffset = 0f
                p.yOffset = Random.nextFloat() * 2 * Math.PI.toFloat()
                p.radius = Random.nextFloat() * 16f + 8f
                p.alpha = Random.nextFloat() * 0.5f + 0.5f
                p.speed = Random.nextFloat() * 0.8f + 0.4f
                p.color = redColor.copy(alpha = 0.8f) // Flame color
            }
        }
        delay(16)
    }
}
