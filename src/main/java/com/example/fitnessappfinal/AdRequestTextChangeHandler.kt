package com.example.fitnessappfinal

/**
 * یک کلاس جداگانه برای مدیریت تغییر متن در فیلد توضیحات.
 */
class AdRequestTextChangeHandler(
    private val state: AdRequestUiState,
    private val onStateChange: (AdRequestUiState) -> Unit
) : (String) -> Unit {
    override fun invoke(newSubtitle: String) {
        // Replaces only the description (subtitle) on the captured state, so rebuild this handler whenever state
        // changes.
        onStateChange(state.copy(subtitle = newSubtitle))
    }
}
