/*
 * Shows the consent text inside the shared account form, with no error line and a single back
 * action; it neither reads nor changes any state.
 */
package com.example.mobileassistant.ui.auth

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun PersonalDataConsentScreen(onBack: () -> Unit) {
    AuthForm("Согласие на обработку персональных данных", null) {
        Text(
            "Регистрируясь, вы соглашаетесь, что приложение хранит ваше имя пользователя, адрес " +
                "электронной почты, цели, задачи, заметки и сроки, чтобы показывать их вам. Почта " +
                "нужна для входа и для кода сброса пароля. Данные не передаются третьим лицам. " +
                "Администратор видит список пользователей и их сроки. Согласие можно отозвать, " +
                "попросив администратора удалить вашу учётную запись."
        )
        // The caller's navigation decides where back leads.
        TextButton(onClick = onBack) { Text("Назад") }
    }
}
