/*
 * Animates snow particles every 16 ms until the scope is cancelled. It moves each one along a step
 * derived from its own yOffset and fades it by 0.025 per tick. A faded particle is respawned at x
 * 0 in white with random angle, size, opacity and speed.
 */
package com.example.fitnessappfinal

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

suspend fun CoroutineScope.animateFrozenPathParticles(particles: List<FlameParticle>) {
    while (isActive) {
        particles.forEach { p ->
            p.xOffset += p.speed * cos(p.yOffset)
            p.yOffset += p.speed * sin(p.yOffset)
            p.alpha -= 0.025f

            // At most 0.6 / 0.025 = 24 ticks, about 0.4 s, pass before a particle respawns.
            if (p.alpha <= 0f) {
                p.xOffset = 0f
                // Respawn ranges: yOffset from 0 to 2π, radius from 5 to 15, alpha from 0.2 to
                // 0.6, and speed from 0.3 to 0.9.
                p.yOffset = Random.nextFloat() * 2 * Math.PI.toFloat()
                p.radius = Random.nextFloat() * 10f + 5f
                p.alpha = Random.nextFloat() * 0.4f + 0.2f
                p.speed = Random.nextFloat() * 0.6f + 0.3f
                p.color = Color.White
            }
        }
        delay(16)
    }
}
