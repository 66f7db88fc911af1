package com.example.fitnessappfinal

// --- مدل‌های داده‌ای برای درخواست و پاسخ ---
data class RequestCodeRequest(val mobile: String)
