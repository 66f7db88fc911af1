/*
 * Shows each string it receives as a short toast, so an instance can serve as a String callback.
 */
package com.example.fitnessappfinal

import android.content.Context
import android.widget.Toast

    internal class AdClickResultToast(private val context: Context) : (String) -> Unit {
        override operator fun invoke(result: String) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show()
        }
    }
