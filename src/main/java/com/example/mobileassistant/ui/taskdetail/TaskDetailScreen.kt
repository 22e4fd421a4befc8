/*
 * Lays out the task detail screen from the view model and its state. The top bar's back arrow
 * calls onNavigateBack directly, and its action toggles completion. The bottom bar's content comes
 * from TaskDetailBottomBarContent, and the body scrolls.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.TaskDetailState

/**
 * Top bar with back and the completion toggle, the task card, and the save/delete bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailScreen(
    viewModel: TaskDetailViewModel,
    state: State<TaskDetailState>,
    onNavigateBack: () -> Unit
) {
    // TaskDetailCompletionIcon returns a composable lambda that is called at once to draw the
    // icon. The bottom bar's returned content is called with BottomAppBar's RowScope as its
    // receiver. The Scaffold padding keeps the scrolling column clear of both bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Задача") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
                actions = {
                    IconButton(onClick = TaskDetailToggleCompletedAction(viewModel)) { TaskDetailCompletionIcon(state)() }
                }
            )
        },
        bottomBar = { BottomAppBar { TaskDetailBottomBarContent(viewModel, state, onNavigateBack)(this) } }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // The error stays above the card until a state without one is set, for example by a
            // successful loadTask or by resetState.
            state.value.error?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
            // The card is drawn inside the scrolling column, below any error line.
            with(TaskDetailCardContent(viewModel, state)) { invoke() }
        }
    }
}
