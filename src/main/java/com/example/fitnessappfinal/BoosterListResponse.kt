package com.example.fitnessappfinal

// کلاس لفاف برای ساختار {"boosters": [...]} در پاسخ API
data class BoosterListResponse(
    val boosters: List<Booster>
)
