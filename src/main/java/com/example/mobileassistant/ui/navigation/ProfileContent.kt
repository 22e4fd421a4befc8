/*
 * Shows the signed-in user's profile from the AuthViewModel state, with an inline edit mode, a
 * theme switch, a deadlines dialog and logout. On first composition it asks the view model to
 * clear its status and load the profile. Until state.userProfile arrives, only the error line,
 * theme switch, deadlines button and logout are shown. The edit fields are local drafts, filled
 * from the profile when editing starts and sent with updateProfile on save.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.auth.AuthField
import com.example.mobileassistant.ui.auth.AuthViewModel
import com.example.mobileassistant.ui.components.AllDeadlinesDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's profile and stats, its edit, the theme switch, the user's deadlines, the admin's
 * way to the users, and logout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun profileContent(
    authViewModel: AuthViewModel,
    goalRepository: GoalRepository,
    isDarkTheme: Boolean,
    onToggleTheme: () -> Unit,
    navController: NavHostController,
) {
    // Collected with the lifecycle, so updates stop while the screen is not at least started;
    // every profile load or update redraws from here.
    val state by authViewModel.state.collectAsStateWithLifecycle()
    // Kept with remember, not rememberSaveable, so leaving the screen or a configuration change
    // drops edit mode and any unsaved draft.
    var editing by remember { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var showDeadlines by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters the composition and not on
    // recompositions; the status is cleared before the profile is requested.
    LaunchedEffect(Unit) {
        authViewModel.clearStatus()
        authViewModel.loadProfile()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Профиль") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            val profile = state.userProfile
            if (profile != null) {
                if (editing) {
                    AuthField(username, { username = it }, "Имя пользователя")
                    AuthField(email, { email = it }, "Эл. почта")
                    // Saving leaves edit mode at once without waiting for updateProfile's result,
                    // so a failure shows only through state.error; an empty name blocks the save,
                    // while an empty email is allowed.
                    Button(onClick = {
                        authViewModel.updateProfile(username, email)
                        editing = false
                    }, enabled = username.isNotBlank()) { Text("Сохранить") }
                } else {
                    Text(profile.username, style = MaterialTheme.typography.headlineSmall)
                    Text(profile.email ?: "Нет эл. почты")
                    Text("Роль: ${profile.role}")
                    // createdAt is read as milliseconds since the epoch and printed as
                    // day.month.year in the device's time zone.
                    Text("С нами с ${SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(profile.createdAt))}")
                    Text("Цели: ${profile.stats.completedGoals} из ${profile.stats.totalGoals} выполнено")
                    Text("Задачи: ${profile.stats.completedTasks} из ${profile.stats.totalTasks} выполнено")
                    // The drafts are refilled from the current profile each time editing starts,
                    // and a null email becomes an empty field.
                    OutlinedButton(onClick = {
                        username = profile.username
                        email = profile.email ?: ""
                        editing = true
                    }) { Text("Изменить") }
                }
                // An exact, case-sensitive match on the role string; any other role gets no
                // user-list button.
                if (profile.role == "Admin") {
                    OutlinedButton(onClick = { navController.navigate(Screen.AdminUsers.route) }) { Text("Пользователи") }
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Тёмная тема", Modifier.weight(1f))
                // The new switch value is ignored: the callback only toggles, and the checked
                // state always comes from isDarkTheme.
                Switch(checked = isDarkTheme, onCheckedChange = { onToggleTheme() })
            }
            OutlinedButton(onClick = { showDeadlines = true }) { Text("Мои дедлайны") }
            // logout is called first, then navigateWithClearStack takes the user to the login
            // route.
            Button(onClick = {
                authViewModel.logout()
                navController.navigateWithClearStack(Screen.Login.route)
            }) { Text("Выйти") }
        }
    }

    // Drawn after the Scaffold so it sits above it; choosing a goal closes the dialog before
    // navigating, e.g. goal 7 opens "subgoals/7".
    if (showDeadlines) {
        AllDeadlinesDialog(
            goalRepository = goalRepository,
            onDismiss = { showDeadlines = false },
            onGoalClick = { goalId ->
                showDeadlines = false
                navController.navigate(Screen.SubGoals.createRoute(goalId))
            }
        )
    }
}
