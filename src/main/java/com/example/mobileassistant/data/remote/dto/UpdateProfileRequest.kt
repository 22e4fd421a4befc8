/*
 * Builds the profile-update JSON body; when email is null, org.json put removes the key instead of
 * writing null.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

// Для обновления профиля
data class UpdateProfileRequest(
    val username: String,
    val email: String?
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("username", username)
            put("email", email)
        }
    }
}
