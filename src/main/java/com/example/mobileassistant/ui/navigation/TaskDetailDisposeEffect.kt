package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.example.mobileassistant.ui.taskdetail.TaskDetailViewModel

/**
 * 离开任务详情页时重置 ViewModel 状态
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
