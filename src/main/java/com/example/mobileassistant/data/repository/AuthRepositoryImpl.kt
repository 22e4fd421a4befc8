/*
 * Implements the authentication repository by wrapping each remote auth call in a Result, so
 * callers get failures as values rather than thrown exceptions. Login stores the returned token
 * and the user's role through TokenManager. The profile, user-list, delete and promote calls first
 * read that stored token and pass it to the client, so they depend on an earlier successful login.
 * Logout deletes the token, and isLoggedIn only checks whether one is stored.
 */
package com.example.mobileassistant.data.repository

import com.example.mobileassistant.data.local.TokenManager
import com.example.mobileassistant.data.remote.AuthApiClient
import com.example.mobileassistant.data.remote.dto.AuthUserResponse
import com.example.mobileassistant.data.remote.dto.ForgotPasswordRequest
import com.example.mobileassistant.data.remote.dto.LoginRequest
import com.example.mobileassistant.data.remote.dto.LoginResponse
import com.example.mobileassistant.data.remote.dto.RegisterRequest
import com.example.mobileassistant.data.remote.dto.ResetPasswordRequest
import com.example.mobileassistant.data.remote.dto.UpdateProfileRequest
import com.example.mobileassistant.data.remote.dto.UserProfileResponse
import com.example.mobileassistant.domain.repository.AuthRepository

class AuthRepositoryImpl(
    private val authApiClient: AuthApiClient,
    private val tokenManager: TokenManager,
) : AuthRepository {

    /**
     * The token is saved before the role, and both saves are inside the try. If either save
     * throws, the caller gets a failure even though the server accepted the credentials.
     */
    override suspend fun login(username: String, password: String): Result<LoginResponse> {
        return try {
            val response = authApiClient.login(LoginRequest(username, password))
            tokenManager.saveToken(response.token)
            tokenManager.saveUserRole(response.user.role)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Nothing is written to TokenManager here, so a successful registration does not make
     * isLoggedIn true; login still has to be called.
     */
    override suspend fun register(
        username: String,
        email: String,
        password: String,
        personalDataConsentAccepted: Boolean,
    ): Result<AuthUserResponse> {
        return try {
            val response = authApiClient.register(
                RegisterRequest(username, email, password, personalDataConsentAccepted)
            )
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The server's reply text is passed through unchanged as the success value.
     */
    override suspend fun forgotPassword(email: String): Result<String> {
        return try {
            val message = authApiClient.forgotPassword(ForgotPasswordRequest(email))
            Result.success(message)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun resetPassword(email: String, code: Int, newPassword: String): Result<String> {
        return try {
            val message = authApiClient.resetPassword(ResetPasswordRequest(email, code, newPassword))
            Result.success(message)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Only deleteToken is called here. After that, isLoggedIn returns false and every token-based
     * call fails with "Not logged in".
     */
    override suspend fun logout() {
        tokenManager.deleteToken()
    }

    override suspend fun getUserProfile(): Result<UserProfileResponse> {
        // The null check sits outside the try, so a missing token returns a failure at once and
        // the client is never called. The same early return is used by every method below that
        // needs a token.
        val token = tokenManager.getToken() ?: return Result.failure(Exception("Not logged in"))
        return try {
            Result.success(authApiClient.getUserProfile(token))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun updateProfile(username: String, email: String): Result<UserProfileResponse> {
        val token = tokenManager.getToken() ?: return Result.failure(Exception("Not logged in"))
        return try {
            Result.success(authApiClient.updateProfile(token, UpdateProfileRequest(username, email)))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getAllUsers(): Result<List<AuthUserResponse>> {
        val token = tokenManager.getToken() ?: return Result.failure(Exception("Not logged in"))
        return try {
            Result.success(authApiClient.getAllUsers(token))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * userId is sent as given, and the server's message becomes the success value.
     */
    override suspend fun deleteUser(userId: Int): Result<String> {
        val token = tokenManager.getToken() ?: return Result.failure(Exception("Not logged in"))
        return try {
            val message = authApiClient.deleteUser(token, userId)
            Result.success(message)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun promoteToAdmin(userId: Int): Result<String> {
        val token = tokenManager.getToken() ?: return Result.failure(Exception("Not logged in"))
        return try {
            val message = authApiClient.promoteToAdmin(token, userId)
            Result.success(message)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * This only checks that a token is stored. It does not ask the server whether the token is
     * still accepted.
     */
    override fun isLoggedIn(): Boolean {
        return tokenManager.getToken() != null
    }

    /**
     * Returns whatever TokenManager holds, which login set from response.user.role.
     */
    override fun getUserRole(): String? = tokenManager.getUserRole()
}
