package com.example.fitnessappfinal

import androidx.compose.runtime.MutableState

/**
 * یک کلاس جداگانه برای تغییر وضعیت گسترش‌یافتگی منوی کشویی.
 */
class ExpandedToggleHandler(
    private val expandedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    // The requested value is ignored; the current state is simply flipped.
    override fun invoke(expanded: Boolean) {
        // Writing this MutableState recomposes every composable that reads its value.
        expandedState.value = !expandedState.value
    }
}
