/*
 * Wires the task detail destination: it reads the ids from the back stack entry, gets a
 * TaskDetailViewModel from the repository-backed factory and hands its state to TaskDetailScreen.
 * Loading, closing and disposal are each tied to their own effect key.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.factory.TaskDetailViewModelFactory
import com.example.mobileassistant.ui.taskdetail.TaskDetailScreen
import com.example.mobileassistant.ui.taskdetail.TaskDetailViewModel

/**
 * The task detail route: loads the task of its arguments, goes back to the goal's sub-goals once
 * the task is saved or deleted, and resets the view model when it leaves.
 */
@Composable
fun taskDetailContent(
    goalRepository: GoalRepository,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // A missing or non-numeric taskId becomes 0, while goalId stays null and is passed on that
    // way.
    val taskId = backStackEntry.arguments?.getString("taskId")?.toIntOrNull() ?: 0
    val goalId = backStackEntry.arguments?.getString("goalId")?.toIntOrNull()
    val taskDetailViewModel: TaskDetailViewModel = viewModel(factory = TaskDetailViewModelFactory(goalRepository))
    val taskState = taskDetailViewModel.state.collectAsState()

    // Reloads only when one of the ids changes, not on every recomposition.
    LaunchedEffect(taskId, goalId) { taskDetailViewModel.loadTask(taskId, goalId) }
    // Restarts each time shouldClose changes value.
    LaunchedEffect(taskState.value.shouldClose) { TaskDetailCloseEffect(goalId, navController, taskState)() }
    // Keyed on the view model instance, so its dispose step runs when the screen leaves or the
    // instance changes.
    DisposableEffect(taskDetailViewModel, effect = TaskDetailDisposeEffect(taskDetailViewModel))

    TaskDetailScreen(taskDetailViewModel, taskState, onNavigateBack = TaskDetailBackAction(goalId, navController))
}
