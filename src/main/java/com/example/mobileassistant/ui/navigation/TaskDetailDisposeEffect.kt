package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.example.mobileassistant.ui.taskdetail.TaskDetailViewModel

/**
 * Resets the view model's state when the task detail screen is left.
 */
class TaskDetailDisposeEffect(
    private val taskDetailViewModel: TaskDetailViewModel
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Runs when the effect leaves composition or its keys change, so the next task opens from
        // reset state.
        return scope.onDispose {
            taskDetailViewModel.resetState()
        }
    }
}
