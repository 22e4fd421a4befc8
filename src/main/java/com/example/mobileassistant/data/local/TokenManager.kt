/*
 * Persists the auth token and the user's role as strings in a private SharedPreferences file.
 * apply() writes in the background, and both getters return null when nothing was stored.
 */
package com.example.mobileassistant.data.local

import android.content.Context

// Хранит токен и роль пользователя в SharedPreferences
class TokenManager(context: Context) {
    private val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)

    fun saveToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    /**
     * Removes only the token; a saved role is left in place.
     */
    fun deleteToken() {
        prefs.edit().remove(KEY_TOKEN).apply()
    }

    fun saveUserRole(role: String) {
        prefs.edit().putString(KEY_ROLE, role).apply()
    }

    fun getUserRole(): String? = prefs.getString(KEY_ROLE, null)

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_ROLE = "user_role"
    }
}
