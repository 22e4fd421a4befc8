/*
 * Composable content for an exposed dropdown that shows the selected sub-goal's title and lets the
 * user pick another. The selection is read from the state's subGoalId and written through
 * setSubGoal. The shared expanded flag decides whether the menu is open, and it is cleared on
 * dismissal or after a pick. It must run inside an ExposedDropdownMenuBox, whose scope supplies
 * menuAnchor and ExposedDropdownMenu.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import unnamed.TaskDetailState

/**
 * Content of the sub-goal picker: a read-only anchor field showing the selected
 * sub-goal and the menu listing all sub-goals.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.SubGoalDropdownBoxContent(
    state: State<TaskDetailState>,
    expanded: MutableState<Boolean>,
    viewModel: TaskDetailViewModel
) {
    // Matching by id means that a subGoalId missing from subGoals gives null, so the placeholder
    // text is shown.
    val currentSubGoal =
        state.value.subGoals
            .find { it.id == state.value.subGoalId }
    val selectedTitle = currentSubGoal?.title ?: "Выберите подцель"

    // The field is read-only, so its empty change handler is never needed; the menuAnchor modifier
    // makes it the menu's click target.
    OutlinedTextField(
        selectedTitle,
        {},
        Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable, true),
        readOnly = true,
        label = {
            Text("Подцель")
        },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
        }
    )
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = remember<() -> Unit> { { expanded.value = false } }
    ) {
        // Items follow list order, and an empty list opens a menu with no entries.
        state.value.subGoals.forEach { subGoal ->
            DropdownMenuItem(
                text = {
                    Text(subGoal.title)
                },
                onClick = {
                    viewModel.setSubGoal(subGoal.id)
                    expanded.value = false
                }
            )
        }
    }
}
