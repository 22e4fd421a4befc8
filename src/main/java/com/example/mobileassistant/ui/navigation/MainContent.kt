/*
 * Shows the user's goals from a flow kept by the repository and lets the user open a goal or add a
 * new one. Any error the flow raises is caught into a local message shown at the top of the list,
 * and after it the flow emits nothing more. Tapping a goal pushes its sub-goal route, and the
 * person icon pushes the profile route. The floating button opens an add dialog whose confirm
 * launches addGoal in the composable's scope. New goals show up only through the observed flow,
 * since nothing adds them to the list directly.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import com.example.mobileassistant.domain.model.Goal
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.components.AddGoalDialogColumnContent
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

// The server keeps each user's goals by the token, so the user id sent along is only nominal.
private const val USER_ID = 1

/**
 * The user's goals; a goal opens its sub-goals, "+" adds one, the person icon opens the profile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun mainContent(goalRepository: GoalRepository, navController: NavHostController) {
    var error by remember { mutableStateOf<String?>(null) }
    // remember keeps a single flow instance; building it in the body would hand collectAsState a
    // new flow, and so restart collection, on every recomposition.
    val goals by remember {
        goalRepository.observeGoals(USER_ID).catch { error = it.message }
    }.collectAsState(initial = emptyList())
    var showAddDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Мои цели") },
                actions = {
                    IconButton(onClick = { navController.navigate(Screen.Profile.route) }) { Icon(Icons.Default.Person, "Профиль") }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddDialog = true }) { Icon(Icons.Default.Add, "Новая цель") }
        }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The error sits above the list, and goals already collected stay visible under it.
            error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            if (goals.isEmpty()) item { Text("Целей пока нет. Нажмите «+», чтобы добавить.") }
            // Goal ids serve as lazy-list keys and must be unique.
            items(goals, key = Goal::id) { goal ->
                Card(Modifier.fillMaxWidth().clickable { navController.navigate(Screen.SubGoals.createRoute(goal.id)) }) {
                    Column(Modifier.padding(16.dp)) {
                        // Completed goals get a check-mark prefix; a description shows only when
                        // it is non-blank.
                        Text(if (goal.isCompleted) "✓ ${goal.title}" else goal.title, fontWeight = FontWeight.Bold)
                        goal.description?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                    }
                }
            }
        }
    }

    if (showAddDialog) {
        // Remembered inside the if, so these states are dropped when the dialog closes and each
        // opening starts with empty fields.
        val title = remember { mutableStateOf("") }
        val description = remember { mutableStateOf("") }
        val focusRequester = remember { FocusRequester() }
        // While a goal is being created, a tap outside or back press cannot close the dialog.
        var isCreating by remember { mutableStateOf(false) }
        // Sized like Material's AlertDialog rather than by the platform's dialog width.
        Dialog(
            onDismissRequest = { if (!isCreating) showAddDialog = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Card(Modifier.fillMaxWidth().padding(24.dp)) {
                AddGoalDialogColumnContent(
                    focusRequester = focusRequester,
                    isCreating = isCreating,
                    title = title,
                    description = description,
                    onDismiss = { showAddDialog = false },
                    onConfirm = { goalTitle, goalDescription ->
                        isCreating = true
                        scope.launch {
                            // Title and description are trimmed before sending. A failure only
                            // sets the list error, and the dialog closes whatever the outcome.
                            runCatching { goalRepository.addGoal(USER_ID, goalTitle.trim(), goalDescription.trim()) }
                                .onFailure { error = it.message }
                            // Reset after the request finishes, whatever its result.
                            isCreating = false
                            showAddDialog = false
                        }
                    }
                )
            }
        }
    }
}
