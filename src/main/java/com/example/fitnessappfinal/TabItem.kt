/*
 * Holds one tab's key, its display title and whether it is enabled.
 */
package com.example.fitnessappfinal

data class TabItem(val key: String, val title: String, val isEnabled: Boolean)
