/*
 * Pairs one day label with its step count for a chart.
 */
package com.example.fitnessappfinal

data class ChartData(val dayLabel: String, val steps: Int)
