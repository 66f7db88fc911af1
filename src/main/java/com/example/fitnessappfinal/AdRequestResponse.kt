/*
 * Reply to an ad request that carries only a success flag.
 */
package com.example.fitnessappfinal

data class AdRequestResponse(val success: Boolean)
