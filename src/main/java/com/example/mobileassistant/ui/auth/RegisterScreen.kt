/*
 * Collects the sign-up fields and the consent flag, sends them through the view model, and moves
 * to login once isSuccess turns true. The whole consent row toggles as one, so tapping either the
 * text or the box flips the same flag.
 */
package com.example.mobileassistant.ui.auth

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * Registration needs every field and the ticked consent; success returns to login.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onBack: () -> Unit,
    onNavigateToPrivacyPolicy: () -> Unit,
    onNavigateToLogin: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // Saveable, so the form survives a visit to the consent text.
    var username by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var consent by rememberSaveable { mutableStateOf(false) }

    // Resets outcome flags left by earlier calls when the screen is entered.
    LaunchedEffect(Unit) { viewModel.clearStatus() }
    LaunchedEffect(state.isSuccess) {
        if (state.isSuccess) {
            // Cleared before navigating, so isSuccess is not carried in the shared state to the
            // next screen.
            viewModel.clearStatus()
            onNavigateToLogin()
        }
    }

    AuthForm("Регистрация", state.error) {
        AuthField(username, { username = it }, "Имя пользователя")
        AuthField(email, { email = it }, "Эл. почта")
        AuthField(password, { password = it }, "Пароль", isPassword = true)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().toggleable(consent, role = Role.Checkbox) { consent = it }
        ) {
            // onCheckedChange is null, so the box only displays the value; the Row's toggleable
            // handles the tap and gives the row checkbox semantics.
            Checkbox(checked = consent, onCheckedChange = null)
            Text("Я даю согласие на обработку персональных данных")
        }
        TextButton(onClick = onNavigateToPrivacyPolicy) { Text("Текст согласия") }
        // The view model trims the username and e-mail, so only non-blank values get this far; the
        // password is sent exactly as typed.
        Button(
            onClick = { viewModel.register(username, email, password, consent) },
            enabled = username.isNotBlank() && email.isNotBlank() && password.isNotBlank() && consent && !state.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Зарегистрироваться") }
        TextButton(onClick = onBack) { Text("Назад") }
    }
}
