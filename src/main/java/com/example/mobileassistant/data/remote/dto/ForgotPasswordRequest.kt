/*
 * Wraps the e-mail for a reset-code request and serialises it to a one-key JSON object.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

// Для запроса кода сброса пароля
data class ForgotPasswordRequest(
    val email: String
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("email", email)
        }
    }
}
