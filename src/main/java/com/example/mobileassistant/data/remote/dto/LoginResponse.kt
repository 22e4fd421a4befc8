/*
 * Reads the token and the nested user object from a login reply. getString and getJSONObject throw
 * JSONException if either key is missing.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class LoginResponse(
    val token: String,
    val user: AuthUserResponse
) {
    companion object {
        fun fromJson(json: JSONObject): LoginResponse = LoginResponse(
            token = json.getString("token"),
            user = AuthUserResponse.fromJson(json.getJSONObject("user"))
        )
    }
}
