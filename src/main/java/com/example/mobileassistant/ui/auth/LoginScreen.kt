/*
 * Defines the form pieces shared by the account screens and the login screen built from them.
 * LoginScreen keeps its two fields in local state, clears any leftover status when it first
 * appears, and watches isLoggedIn to pass control on through onLoginSuccess. AuthForm stacks the
 * heading, the caller's fields and the last error in a scrolling column. AuthField is a
 * single-line text field that masks its input when asked.
 */
package com.example.mobileassistant.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/** The column every account screen is laid out in, with its heading and the last error. */
@Composable
internal fun AuthForm(heading: String, error: String?, content: @Composable () -> Unit) {
    // Padding after verticalScroll sits inside the scrolled content, so long forms stay reachable
    // on short screens.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(heading, style = MaterialTheme.typography.headlineMedium)
        content()
        // Nothing is drawn while error is null.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
internal fun AuthField(value: String, onValueChange: (String) -> Unit, label: String, isPassword: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onLoginSuccess: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Keyed on Unit, so this runs once each time the screen enters composition and drops outcomes
    // left by earlier calls.
    LaunchedEffect(Unit) { viewModel.clearStatus() }
    // Reruns whenever isLoggedIn changes. It also fires straight away when the state already
    // counts the user as logged in, for example from a stored token.
    LaunchedEffect(state.isLoggedIn) { if (state.isLoggedIn) onLoginSuccess() }

    AuthForm("Вход", state.error) {
        AuthField(username, { username = it }, "Имя пользователя")
        AuthField(password, { password = it }, "Пароль", isPassword = true)
        // Disabled while a request runs, so repeated taps cannot start overlapping logins. Blank
        // fields also keep it off, although the view model trims only the username.
        Button(
            onClick = { viewModel.login(username, password) },
            enabled = username.isNotBlank() && password.isNotBlank() && !state.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (state.isLoading) "Вход..." else "Войти") }
        TextButton(onClick = onNavigateToRegister) { Text("Регистрация") }
        TextButton(onClick = onNavigateToForgotPassword) { Text("Забыли пароль?") }
    }
}
