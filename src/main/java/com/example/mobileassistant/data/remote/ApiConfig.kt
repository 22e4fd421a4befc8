package com.example.mobileassistant.data.remote

/**
 * Requests are built from BASE_URL, which has no trailing slash.
 */
object ApiConfig {
    // Базовый адрес сервера API
    const val BASE_URL = "https://mobileassistant.example"
}
