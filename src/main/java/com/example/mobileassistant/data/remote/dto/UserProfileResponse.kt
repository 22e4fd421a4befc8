/*
 * Maps a profile JSON object into a data class, delegating the nested stats to
 * ProfileStatsResponse.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class UserProfileResponse(
    val userId: Int,
    val username: String,
    val email: String?,
    val role: String,
    val createdAt: Long,
    val stats: ProfileStatsResponse
) {
    companion object {
        /**
         * Absent scalars become 0 or empty strings; email is null when absent or JSON null;
         * missing stats throws JSONException.
         */
        fun fromJson(json: JSONObject) = UserProfileResponse(
            userId = json.optInt("userId"),
            username = json.optString("username"),
            email = if (json.isNull("email")) null else json.optString("email"),
            role = json.optString("role"),
            createdAt = json.optLong("createdAt"),
            stats = ProfileStatsResponse.fromJson(json.getJSONObject("stats"))
        )
    }
}
