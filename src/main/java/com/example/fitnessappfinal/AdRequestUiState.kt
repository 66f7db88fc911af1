/*
 * Immutable form state for an ad request dialog; its defaults give a hidden, empty, idle form of
 * type FEATURED with no image or category.
 */
package com.example.fitnessappfinal

import android.net.Uri

data class AdRequestUiState(
    val showDialog: Boolean = false,
    val selectedType: AdRequestType = AdRequestType.FEATURED,
    val imageUri: Uri? = null,
    val title: String = "",
    val subtitle: String = "",
    val linkUrl: String = "",
    val selectedCategory: AdCategory? = null,
    val isLoading: Boolean = false,
    val submissionSuccess: Boolean = false
)
