/*
 * Builds the inner content of the task screen's deadline button and notification menu from the
 * view model's state. ReminderButtonContent and NotifyLabelContent emit loose Icon and Text
 * siblings, so the caller's row lays them out. NotifyOptionsContent emits menu items whose clicks
 * write back through the view model and close the menu through a MutableState that the caller
 * owns.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.mobileassistant.ui.subgoals.formatDeadline
import unnamed.TaskDetailState

/**
 * The deadline, or "Срок" when none is set; the cross clears it.
 */
@Composable
internal fun ReminderButtonContent(state: State<TaskDetailState>, viewModel: TaskDetailViewModel) {
    // Reading state.value here subscribes this composable, so the label and the clear icon follow
    // setDeadline and clearDeadline.
    val time = state.value.reminderTime
    Icon(Icons.Default.Alarm, null, Modifier.size(18.dp))
    Text(time?.let(::formatDeadline) ?: "Срок", Modifier.padding(start = 4.dp))
    // The clear icon exists only while a deadline is set.
    if (time != null) {
        Icon(
            Icons.Default.Close,
            "Убрать срок",
            Modifier.padding(start = 4.dp).size(18.dp).clickable(onClick = ClearDeadlineAction(viewModel))
        )
    }
}

@Composable
internal fun NotifyLabelContent(label: String) {
    Icon(Icons.Default.Notifications, null, Modifier.size(18.dp))
    Text(label, Modifier.padding(start = 4.dp))
}

/**
 * One item per (minutes, label) option; picking one stores it and closes the menu.
 */
@Composable
internal fun NotifyOptionsContent(
    options: List<Pair<Int, String>>,
    viewModel: TaskDetailViewModel,
    menuExpanded: MutableState<Boolean>
) {
    // An empty options list shows no items. The minutes are stored before the menu flag is
    // cleared, and setNotifyBeforeMinutes also marks the state modified.
    options.forEach { (minutes, label) ->
        DropdownMenuItem(
            text = { Text(label) },
            onClick = {
                viewModel.setNotifyBeforeMinutes(minutes)
                menuExpanded.value = false
            }
        )
    }
}
