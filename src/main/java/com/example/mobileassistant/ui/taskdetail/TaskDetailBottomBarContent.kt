/*
 * Renders the task detail bottom bar as a function object that takes a RowScope: a left action
 * button, a flexible spacer and a save button. All of its choices read the shared TaskDetailState
 * holder, and each button gets separate click and content objects built from the view model and
 * that state.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import unnamed.TaskDetailState

class TaskDetailBottomBarContent(
    private val model: TaskDetailViewModel,
    private val state: State<TaskDetailState>,
    private val onNavigateBack: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(bottomBarScope: RowScope) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // A positive taskId means a stored task, which gets a delete button; zero or negative
            // ids get a cancel button that also receives the back-navigation callback.
            if (state.value.taskId > 0) {
                OutlinedButton(TaskDetailDeleteAction(model), enabled = !state.value.isDeleting, colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error), content = TaskDetailDeleteButtonContent(state))
            } else {
                OutlinedButton(TaskDetailCancelAction(model, onNavigateBack), content = TaskDetailCancelButtonContent())
            }
            // The weighted spacer takes the leftover width and pushes the save button to the right
            // edge.
            Spacer(Modifier.weight(1F))
            // Saving is allowed when something changed and no save is in progress
            val enabled = (state.value.isModified || state.value.isCompleted != state.value.isDone) && !state.value.isSaving
            // For example, with isModified false, isCompleted true and isDone false, save is
            // enabled because the completion flag differs; it is disabled while isSaving is true.
            Button(TaskDetailSaveAction(model), enabled = enabled, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary), contentPadding = PaddingValues(16.dp, 8.dp), content = TaskDetailSaveButtonContent(state))
        }
    }
}
