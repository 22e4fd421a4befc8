/*
 * Builds the JSON body for a password reset, with email, reset code and new password under keys
 * named like the properties.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

// Для сброса пароля
data class ResetPasswordRequest(
    val email: String,
    val resetCode: Int,
    val newPassword: String
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("email", email)
            put("resetCode", resetCode)
            put("newPassword", newPassword)
        }
    }
}
