/*
 * A text-change callback that ignores whatever string it receives.
 */
package com.example.fitnessappfinal

internal object FitnessInputIgnore : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
