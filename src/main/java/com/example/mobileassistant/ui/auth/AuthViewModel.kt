/*
 * Drives the shared account state through the repository. Most actions go through call: it turns
 * isLoading on and clears the error, runs the request in viewModelScope, and then either merges
 * the result into the state or records the failure message. The starting state is read
 * synchronously from the repository, so the Admin role is known before any request. Admin actions
 * chain a fresh user-list fetch onto the change itself.
 */
package com.example.mobileassistant.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mobileassistant.domain.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One state for every account screen. A failed call leaves its message in error; a stored token
 * counts as logged in from the start.
 */
class AuthViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _state = MutableStateFlow(
        AuthUIState(isLoggedIn = authRepository.isLoggedIn(), isAdmin = authRepository.getUserRole() == "Admin")
    )
    val state: StateFlow<AuthUIState> = _state.asStateFlow()

    /** Runs a repository call with the loading flag on; its result goes to onSuccess or to error. */
    private fun <T> call(request: suspend () -> Result<T>, onSuccess: AuthUIState.(T) -> AuthUIState) {
        // Set before the coroutine starts, so screens that check isLoading disable their buttons
        // at once.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // fold applies a value through onSuccess to the latest state and resets loading; a
            // failure goes to error, or to the generic text when the exception has no message.
            request().fold(
                onSuccess = { value -> _state.update { it.onSuccess(value).copy(isLoading = false) } },
                onFailure = { e -> _state.update { it.copy(isLoading = false, error = e.message ?: "Ошибка") } }
            )
        }
    }

    /** Clears the outcome of the previous screen's call. */
    fun clearStatus() = _state.update {
        // isLoggedIn, the profile and the user list are left as they are; only the per-call
        // outcome flags are reset.
        it.copy(error = null, isSuccess = false, resetCodeSent = false, passwordResetSuccess = false)
    }

    fun login(username: String, password: String) = call({ authRepository.login(username.trim(), password) }) {
        // isAdmin is true only when the role equals "Admin" exactly, case included.
        copy(isSuccess = true, isLoggedIn = true, isAdmin = it.user.role == "Admin")
    }

    fun register(username: String, email: String, password: String, personalDataConsentAccepted: Boolean) =
        call({ authRepository.register(username.trim(), email.trim(), password, personalDataConsentAccepted) }) {
            copy(isSuccess = true)
        }

    fun forgotPassword(email: String) = call({ authRepository.forgotPassword(email.trim()) }) { copy(resetCodeSent = true) }

    fun resetPassword(email: String, code: Int, newPassword: String) =
        call({ authRepository.resetPassword(email.trim(), code, newPassword) }) { copy(passwordResetSuccess = true) }

    fun logout() {
        viewModelScope.launch {
            // Unlike the other actions this bypasses call. It ignores any result and replaces the
            // whole state with a default AuthUIState once logout returns.
            authRepository.logout()
            _state.value = AuthUIState()
        }
    }

    /**
     * The admin flag is also refreshed from the profile's role, so it follows whatever role the
     * server reports.
     */
    fun loadProfile() = call({ authRepository.getUserProfile() }) { copy(userProfile = it, isAdmin = it.role == "Admin") }

    fun updateProfile(username: String, email: String) =
        call({ authRepository.updateProfile(username.trim(), email.trim()) }) { copy(userProfile = it, isSuccess = true) }

    fun fetchAllUsers() = call({ authRepository.getAllUsers() }) { copy(usersList = it) }

    /** The list is fetched again after the change. */
    fun deleteUserAdmin(userId: Int) =
        call({ authRepository.deleteUser(userId).mapCatching { authRepository.getAllUsers().getOrThrow() } }) { copy(usersList = it) }

    /**
     * mapCatching refetches the list only if the change succeeded. A failure in either step lands
     * in error, and the list is replaced only when both steps succeed.
     */
    fun promoteToAdmin(userId: Int) =
        call({ authRepository.promoteToAdmin(userId).mapCatching { authRepository.getAllUsers().getOrThrow() } }) { copy(usersList = it) }
}
