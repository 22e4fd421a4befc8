package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import unnamed.TaskDetailState

/**
 * When the task state asks to close and goalId is known, goes back to the goal's SubGoals
 * screen in place of its old entry.
 */
class TaskDetailCloseEffect(
    private val goalId: Int?,
    private val navController: NavHostController,
    private val taskState: State<TaskDetailState>
) {
    suspend operator fun invoke() {
        // When goalId is null nothing happens, even if shouldClose is set.
        if (taskState.value.shouldClose && goalId != null) {
            navController.navigate(Screen.SubGoals.createRoute(goalId)) {
                // Inclusive removes the old SubGoals entry and everything above it, so one copy
                // remains.
                popUpTo(Screen.SubGoals.createRoute(goalId)) { inclusive = true }
            }
        }
    }
}
