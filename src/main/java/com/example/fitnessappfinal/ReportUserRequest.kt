package com.example.fitnessappfinal

// بقیه مدل‌های درخواست (سُرور)
data class ReportUserRequest(val reported_user_id: Long, val reason: String)
