/*
 * Version data read by Gson, whose JSON keys match the property names: latest and minimum required
 * version codes as Long, a store URL and an update message.
 */
package com.example.fitnessappfinal

import com.google.gson.annotations.SerializedName

data class AndroidVersionInfo(
    @SerializedName("latestVersionCode")
    val latestVersionCode: Long,
    @SerializedName("minimumRequiredVersionCode")
    val minimumRequiredVersionCode: Long,
    @SerializedName("storeUrl")
    val storeUrl: String,
    @SerializedName("updateMessage")
    val updateMessage: String
)
