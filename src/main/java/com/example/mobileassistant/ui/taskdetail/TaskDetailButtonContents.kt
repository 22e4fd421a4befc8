/*
 * Bottom-bar button labels switch to a progress text while isSaving or isDeleting is set. The
 * State is read inside the lambda, so the label recomposes when the flag changes.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import unnamed.TaskDetailState

// Contents of the bottom bar's buttons. Each returns a RowScope lambda, so it can be passed as a
// button's content directly.

fun TaskDetailSaveButtonContent(state: State<TaskDetailState>): @Composable RowScope.() -> Unit = {
    Text(if (state.value.isSaving) "Сохранение..." else "Сохранить")
}

fun TaskDetailDeleteButtonContent(state: State<TaskDetailState>): @Composable RowScope.() -> Unit = {
    Text(if (state.value.isDeleting) "Удаление..." else "Удалить")
}

fun TaskDetailCancelButtonContent(): @Composable RowScope.() -> Unit = {
    Text("Отмена")
}
