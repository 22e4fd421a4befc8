/*
 * Defines authentication and account operations, from login, registration and password reset to
 * profile editing and admin user management. Remote-style calls are suspend functions returning
 * Result, so callers receive success or failure as a value.
 */
package com.example.mobileassistant.domain.repository

import com.example.mobileassistant.data.remote.dto.AuthUserResponse
import com.example.mobileassistant.data.remote.dto.LoginResponse
import com.example.mobileassistant.data.remote.dto.UserProfileResponse

interface AuthRepository {
    suspend fun login(username: String, password: String): Result<LoginResponse>
    suspend fun register(username: String, email: String, password: String, personalDataConsentAccepted: Boolean): Result<AuthUserResponse>
    suspend fun logout()
    /**
     * isLoggedIn and getUserRole are not suspend functions, so they can be called outside a
     * coroutine.
     */
    fun isLoggedIn(): Boolean
    suspend fun forgotPassword(email: String): Result<String>
    suspend fun resetPassword(email: String, code: Int, newPassword: String): Result<String>
    fun getUserRole(): String?
    suspend fun getAllUsers(): Result<List<AuthUserResponse>>
    suspend fun promoteToAdmin(userId: Int): Result<String>
    suspend fun deleteUser(userId: Int): Result<String>
    suspend fun getUserProfile(): Result<UserProfileResponse>
    suspend fun updateProfile(username: String, email: String): Result<UserProfileResponse>
}
