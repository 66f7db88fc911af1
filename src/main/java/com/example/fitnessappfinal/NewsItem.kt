/*
 * One news entry; Gson reads the JSON keys image_url and jalali_date into imageUrl and jalaliDate.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class NewsItem(
    val id: Int,
    val title: String,
    val content: String,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("jalali_date") val jalaliDate: String
)
