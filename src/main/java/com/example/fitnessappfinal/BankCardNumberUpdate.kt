/*
 * Stores a typed card number only when it is all digits and at most 16 characters long.
 */
package com.example.fitnessappfinal

class BankCardNumberUpdate(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        // An empty string passes both checks, so clearing the field is accepted.
        if (it.all { char -> char.isDigit() } && it.length <= 16) {
            viewModel.bankCardNumber = it
        }
    }
}
