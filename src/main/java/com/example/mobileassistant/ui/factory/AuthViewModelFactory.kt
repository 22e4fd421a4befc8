/*
 * Lets a ViewModelProvider build an AuthViewModel around the given repository. modelClass is
 * ignored, so it always returns that one type through an unchecked cast.
 */
package com.example.mobileassistant.ui.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.mobileassistant.domain.repository.AuthRepository
import com.example.mobileassistant.ui.auth.AuthViewModel

class AuthViewModelFactory(private val authRepository: AuthRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(authRepository) as T
}
