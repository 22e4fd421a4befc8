/*
 * Holds the sign-up form, including whether the consent box was ticked, and serialises it to JSON
 * under the same field names.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
    val personalDataConsentAccepted: Boolean
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("username", username)
            put("email", email)
            put("password", password)
            put("personalDataConsentAccepted", personalDataConsentAccepted)
        }
    }
}
