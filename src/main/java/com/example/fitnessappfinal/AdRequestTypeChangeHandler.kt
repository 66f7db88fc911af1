package com.example.fitnessappfinal

/**
 * یک کلاس جداگانه برای مدیریت تغییر نوع درخواست.
 */
class AdRequestTypeChangeHandler(
    private val state: AdRequestUiState,
    private val onStateChange: (AdRequestUiState) -> Unit
) : (AdRequestType) -> Unit {
    override fun invoke(newType: AdRequestType) {
        // Copies the state captured at construction, so rebuild this handler whenever state
        // changes.
        onStateChange(state.copy(selectedType = newType))
    }
}
