/*
 * Builds one shared Retrofit ApiService on first access. It uses a base URL that a system property
 * can override and an OkHttp client that logs full request and response bodies.
 */
package com.example.fitnessappfinal

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// --- برای اتصال به باطن ---
object RetrofitInstance {
    private val BASE_URL = System.getProperty("fitnessappfinal.baseUrl", "https://api.example/wp-json/")

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        // Authorization header values are masked in the logs, so bearer tokens are not printed.
        redactHeader("Authorization")
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiService::class.java)
    }
}
