package com.example.fitnessappfinal

// اسکین پیش‌فرض برای نمایش به کاربر
val defaultSkin = Skin(-1L, "default", "پوسته پیش‌فرض", "", 0, R.drawable.ic_default_skin_placeholder.toString())

// تصویر لوگوی برنامه که پوسته پیش‌فرض نشان می‌دهد
val FitnessAppLogo: String = defaultSkin.imageUrl
