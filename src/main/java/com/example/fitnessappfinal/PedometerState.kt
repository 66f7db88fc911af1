/*
 * App-wide StateFlow holding the latest PedometerData, starting at zeros; snapshots equal to the
 * current one are not re-emitted.
 */
package com.example.fitnessappfinal

import kotlinx.coroutines.flow.MutableStateFlow

object PedometerState {
    private val _data = MutableStateFlow(PedometerData())
    val data = _data

    fun updateData(pedometerData: PedometerData) {
        _data.value = pedometerData
    }
}
