/*
 * Holds the login credentials and writes them to JSON under the username and password keys.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class LoginRequest(
    val username: String,
    val password: String
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("username", username)
            put("password", password)
        }
    }
}
