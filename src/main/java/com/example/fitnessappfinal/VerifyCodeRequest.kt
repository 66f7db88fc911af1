/*
 * Request body pairing a mobile number with its verification code.
 */
package com.example.fitnessappfinal

data class VerifyCodeRequest(
    val mobile: String,
    val code: String
)
