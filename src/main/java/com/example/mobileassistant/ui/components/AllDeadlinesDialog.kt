/*
 * Loads all deadlines once when the dialog enters composition and shows them in an AlertDialog.
 * The list starts as null, which the body shows as loading text, and a failure's message takes
 * priority over everything else. Loaded deadlines are grouped by goal id. Each group gets a bold
 * header from its first entry's goal title, then one row per deadline. Every header and row calls
 * onGoalClick with the group's goal id.
 */
package com.example.mobileassistant.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.mobileassistant.data.remote.dto.DeadlineDto
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.subgoals.deadlineColorOf
import com.example.mobileassistant.ui.subgoals.formatDeadline

/**
 * The deadlines the server gives this user (an admin gets everyone's), grouped by goal. Tapping a
 * goal or one of its deadlines hands on that goal's id.
 */
@Composable
fun AllDeadlinesDialog(
    goalRepository: GoalRepository,
    onDismiss: () -> Unit,
    onGoalClick: (Int) -> Unit
) {
    var deadlines by remember { mutableStateOf<List<DeadlineDto>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the request runs once each time the dialog is shown, not on recomposition.
    // runCatching turns a thrown exception into the error text.
    LaunchedEffect(Unit) {
        runCatching { goalRepository.getAllDeadlines() }
            .onSuccess { deadlines = it }
            .onFailure { error = it.message }
    }

    // groupBy keeps the order in which each goal id first appears. For example, goal ids 3, 5, 3
    // give group 3 with two rows, then group 5.
    val groups = deadlines?.groupBy { it.goalId }
    // Copied to a local val so that the when branch can smart-cast it to non-null.
    val message = error
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Дедлайны") },
        text = {
            when {
                message != null -> Text(message, color = MaterialTheme.colorScheme.error)
                groups == null -> Text("Загрузка...")
                groups.isEmpty() -> Text("Дедлайнов нет")
                else -> LazyColumn(Modifier.heightIn(max = 480.dp)) {
                    groups.forEach { (goalId, items) ->
                        item(key = "goal$goalId") {
                            Text(
                                items.first().goalTitle,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.fillMaxWidth().clickable { onGoalClick(goalId) }.padding(top = 12.dp)
                            )
                        }
                        // LazyColumn needs every key to be unique, so reminderId must not repeat
                        // anywhere in the list, across groups included.
                        items(items, key = { it.reminderId }) { deadline ->
                            Column(Modifier.fillMaxWidth().clickable { onGoalClick(goalId) }.padding(vertical = 4.dp)) {
                                Text("${deadline.taskTitle} · ${deadline.subGoalTitle}")
                                Text(
                                    "${formatDeadline(deadline.reminderTime)} (дней: ${deadline.daysRemaining})",
                                    color = deadlineColorOf(deadline.color),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } }
    )
}
