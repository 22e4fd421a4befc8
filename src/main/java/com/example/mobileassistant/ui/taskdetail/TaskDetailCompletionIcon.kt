/*
 * Draws the completion icon from the shared task state: a filled check circle in the primary color
 * when isCompleted is true, otherwise an empty circle in the onSurface color at 60% alpha, both 32
 * dp.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import unnamed.TaskDetailState

class TaskDetailCompletionIcon(
    private val state: State<TaskDetailState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(if (state.value.isCompleted) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked, "Завершить задачу", Modifier.size(32.dp), if (state.value.isCompleted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F))
    }
}
