/*
 * Sends JSON-over-HTTP requests to a backend for login, registration, password reset, profile and
 * admin user management. Each public suspend function switches to Dispatchers.IO and passes a
 * path, an HTTP method, an optional JSON body and an optional bearer token to executeRequest. It
 * then parses the returned text into a DTO, a list of DTOs or the "message" field. A new
 * HttpURLConnection is opened for every call, and the only state the class holds is its base URL.
 * Non-2xx statuses are raised as IOException, and a body that is not valid JSON makes the org.json
 * parsers throw JSONException.
 */
package com.example.mobileassistant.data.remote

import com.example.mobileassistant.data.remote.dto.AuthUserResponse
import com.example.mobileassistant.data.remote.dto.ForgotPasswordRequest
import com.example.mobileassistant.data.remote.dto.LoginRequest
import com.example.mobileassistant.data.remote.dto.LoginResponse
import com.example.mobileassistant.data.remote.dto.RegisterRequest
import com.example.mobileassistant.data.remote.dto.ResetPasswordRequest
import com.example.mobileassistant.data.remote.dto.UpdateProfileRequest
import com.example.mobileassistant.data.remote.dto.UserProfileResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class AuthApiClient(
    private val baseUrl: String = "https://backend.example"
) {
    suspend fun login(request: LoginRequest): LoginResponse = withContext(Dispatchers.IO) {
        LoginResponse.fromJson(JSONObject(executeRequest("/api/auth/login", "POST", request.toJson().toString())))
    }

    suspend fun register(request: RegisterRequest): AuthUserResponse = withContext(Dispatchers.IO) {
        AuthUserResponse.fromJson(JSONObject(executeRequest("/api/auth/register", "POST", request.toJson().toString())))
    }

    /**
     * optString gives an empty string when the response has no "message" field instead of
     * throwing.
     */
    suspend fun forgotPassword(request: ForgotPasswordRequest): String = withContext(Dispatchers.IO) {
        JSONObject(executeRequest("/api/auth/forgot-password", "POST", request.toJson().toString()))
            .optString("message")
    }

    suspend fun resetPassword(request: ResetPasswordRequest): String = withContext(Dispatchers.IO) {
        JSONObject(executeRequest("/api/auth/reset-password", "POST", request.toJson().toString()))
            .optString("message")
    }

    suspend fun getUserProfile(token: String): UserProfileResponse = withContext(Dispatchers.IO) {
        UserProfileResponse.fromJson(JSONObject(
            executeRequest("/api/user/profile", "GET", token = token)
        ))
    }

    suspend fun updateProfile(token: String, request: UpdateProfileRequest): UserProfileResponse = withContext(Dispatchers.IO) {
        UserProfileResponse.fromJson(JSONObject(
            executeRequest("/api/user/profile", "PUT", request.toJson().toString(), token)
        ))
    }

    /**
     * The endpoint's body must be a top-level JSON array, and JSONArray throws if it is an object.
     * Elements are parsed in order, so an empty array gives an empty list.
     */
    suspend fun getAllUsers(token: String): List<AuthUserResponse> = withContext(Dispatchers.IO) {
        val response = executeRequest("/api/admin/users", "GET", token = token)
        val jsonArray = JSONArray(response)
        val users = mutableListOf<AuthUserResponse>()
        for (i in 0 until jsonArray.length()) {
            users.add(AuthUserResponse.fromJson(jsonArray.getJSONObject(i)))
        }
        users
    }

    /**
     * userId is placed directly in the path, so 42 gives /api/admin/users/42.
     */
    suspend fun deleteUser(token: String, userId: Int): String = withContext(Dispatchers.IO) {
        JSONObject(executeRequest("/api/admin/users/$userId", "DELETE", token = token))
            .optString("message")
    }

    suspend fun promoteToAdmin(token: String, userId: Int): String = withContext(Dispatchers.IO) {
        JSONObject(executeRequest("/api/admin/users/$userId/promote", "PUT", token = token))
            .optString("message")
    }

    /**
     * Blocks until the request finishes and returns the raw response body, so it must run off the
     * main thread, as the withContext wrappers ensure.
     */
    private fun executeRequest(
        path: String,
        method: String,
        body: String? = null,
        token: String? = null
    ): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = method
            // Both timeouts are in milliseconds, so connecting and each read wait at most 10
            // seconds before throwing SocketTimeoutException.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Accept", "application/json")
            // The header is added only for a non-null token, and an empty string still produces
            // "Bearer ".
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }

            if (body != null) {
                // doOutput must be enabled before outputStream is requested. The use block closes
                // the stream, so the whole body is written before the status is read.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { output ->
                    output.write(body.toByteArray(Charsets.UTF_8))
                }
            }

            // Reading responseCode sends the request and waits for the status line.
            val statusCode = connection.responseCode
            // Error responses carry their body on the error stream
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            // errorStream can be null when the server sends no error body, and orEmpty turns that
            // into an empty string.
            val response = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()

            if (statusCode !in 200..299) {
                // The message carries the error body, e.g. "Auth API POST /api/auth/login failed
                // with HTTP 401: ..." followed by whatever the server returned.
                throw IOException("Auth API $method $path failed with HTTP $statusCode: $response")
            }

            response
        } finally {
            // The finally block disconnects on success and on every thrown exception.
            connection.disconnect()
        }
    }
}
