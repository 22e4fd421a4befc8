/*
 * Holds one immutable snapshot of authentication screen state: loading, error, success and
 * reset-step flags, admin access, the loaded profile and the user list.
 */
package com.example.mobileassistant.ui.auth

import com.example.mobileassistant.data.remote.dto.AuthUserResponse
import com.example.mobileassistant.data.remote.dto.UserProfileResponse

data class AuthUIState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSuccess: Boolean = false,
    val isLoggedIn: Boolean = false,
    val resetCodeSent: Boolean = false,
    val passwordResetSuccess: Boolean = false,
    val userProfile: UserProfileResponse? = null,
    val usersList: List<AuthUserResponse> = emptyList(),
    val isAdmin: Boolean = false
)
