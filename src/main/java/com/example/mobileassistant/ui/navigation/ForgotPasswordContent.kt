/*
 * Runs the two-step password reset on the shared auth state. Until resetCodeSent is true, only the
 * send-code button shows. After that, the same screen adds the code and new-password fields, and a
 * true passwordResetSuccess clears the status and pops back.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.example.mobileassistant.ui.auth.AuthField
import com.example.mobileassistant.ui.auth.AuthForm
import com.example.mobileassistant.ui.auth.AuthViewModel

/**
 * E-mail → a code is sent; code and new password → reset; then back to login.
 */
@Composable
fun forgotPasswordContent(authViewModel: AuthViewModel, navController: NavHostController) {
    val state by authViewModel.state.collectAsStateWithLifecycle()
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }

    // Clears resetCodeSent along with the other outcome flags on entry, so a revisit always starts
    // at the first step.
    LaunchedEffect(Unit) { authViewModel.clearStatus() }
    LaunchedEffect(state.passwordResetSuccess) {
        if (state.passwordResetSuccess) {
            // Cleared before leaving, so the success flag does not linger in the shared state.
            authViewModel.clearStatus()
            navController.popBackStack()
        }
    }

    AuthForm("Восстановление пароля", state.error) {
        AuthField(email, { email = it }, "Эл. почта")
        if (!state.resetCodeSent) {
            Button(
                onClick = { authViewModel.forgotPassword(email) },
                enabled = email.isNotBlank() && !state.isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Отправить код") }
        } else {
            // The field stays editable after sending, so this shows whatever address is typed now.
            Text("Код отправлен на $email")
            // Keeps digits only, at most six, so the value is either empty or parses as an Int.
            // For example, typing 12a34567 leaves 123456.
            AuthField(code, { input -> code = input.filter(Char::isDigit).take(6) }, "Код из письма")
            AuthField(newPassword, { newPassword = it }, "Новый пароль", isPassword = true)
            // code.toInt() cannot throw here: the button needs a non-empty code, and six digits
            // are well within Int range.
            Button(
                onClick = { authViewModel.resetPassword(email, code.toInt(), newPassword) },
                enabled = code.isNotEmpty() && newPassword.isNotBlank() && !state.isLoading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Сбросить пароль") }
        }
        TextButton(onClick = { navController.popBackStack() }) { Text("Назад") }
    }
}
