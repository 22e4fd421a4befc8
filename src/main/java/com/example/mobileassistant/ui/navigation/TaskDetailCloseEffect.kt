package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import unnamed.TaskDetailState

/**
 * 任务状态要求关闭且已知 goalId 时，返回对应的 SubGoals 页面并替换其旧实例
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
