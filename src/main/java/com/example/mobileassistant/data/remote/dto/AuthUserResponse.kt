/*
 * Holds the user record from an authentication response and builds it from a JSONObject.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class AuthUserResponse(
    val userId: Int,
    val username: String,
    val email: String?,
    val role: String,
    val createdAt: Long
) {
    companion object {
        /**
         * A missing key does not throw; it takes the opt* default instead. Only email becomes
         * null, when its key is absent or set to JSON null.
         */
        fun fromJson(json: JSONObject): AuthUserResponse = AuthUserResponse(
            userId = json.optInt("userId"),
            username = json.optString("username"),
            email = if (json.isNull("email")) null else json.optString("email"),
            role = json.optString("role"),
            createdAt = json.optLong("createdAt")
        )
    }
}
