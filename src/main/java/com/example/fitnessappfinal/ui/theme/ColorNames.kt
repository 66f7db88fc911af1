package com.example.fitnessappfinal.ui.theme

// The lowercase names that most screens import; same values as in Color.kt. A file of their own,
// since in Color.kt their getters would clash with the capitalised ones on the JVM.
val darkBackground = DarkBackground
val yellowPrimary = YellowPrimary
val textColor = TextColor
val grayColor = GrayColor
