/*
 * Immutable snapshot of steps, distance in kilometres and calories, all defaulting to zero.
 */
package com.example.fitnessappfinal

data class PedometerData(
    val steps: Int = 0,
    val distanceKm: Double = 0.0,
    val calories: Double = 0.0
)
