/*
 * Draws one goal's screen: a row of sub-goal buttons that filter the task list, an add-task
 * button, the task cards, and the dialogs for adding or editing sub-goals and adding tasks.
 * Everything is read from SubGoalsViewModel.state, and user actions go back to the view model,
 * mostly through small action objects built from it. The view model then republishes state, and
 * the screen redraws from it. Which dialog is open lives in that state; only the sort menu's flag
 * is kept here.
 */
package com.example.mobileassistant.ui.subgoals

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.mobileassistant.ui.model.SubGoalButtonUi
import com.example.mobileassistant.ui.model.TaskCardUi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Цвета, из которых выбирается цвет подцели
internal val subGoalColors = listOf(
    0xFF4CAF50.toInt() to "Зелёный",
    0xFF2196F3.toInt() to "Синий",
    0xFFFF9800.toInt() to "Оранжевый",
    0xFFE91E63.toInt() to "Розовый",
    0xFF9C27B0.toInt() to "Фиолетовый"
)

// Минуты до срока -> подпись, как на экране задачи
internal val notifyOptions = listOf(
    1440 to "За 24ч", 720 to "За 12ч", 360 to "За 6ч", 120 to "За 2ч", 60 to "За 1ч", 0 to "Сразу"
)

/** The colour the server names for a deadline ("red", "yellow", "green"). */
internal fun deadlineColorOf(name: String?): Color = when (name) {
    "red" -> Color(0xFFD93025)
    "yellow" -> Color(0xFFF9A825)
    else -> Color(0xFF4CAF50)
}

/**
 * Creates a new SimpleDateFormat on each call, so no formatter instance is shared; the time is
 * milliseconds since the epoch, shown in 24-hour form in the device's time zone.
 */
internal fun formatDeadline(time: Long): String =
    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(time))

/** Date picker, then time picker; the chosen minute is handed on. */
internal fun pickDeadline(context: Context, initial: Long?, onPicked: (Long) -> Unit) {
    // With no initial value, the pickers start at the current date and time.
    val cal = Calendar.getInstance().apply { if (initial != null) timeInMillis = initial }
    // The time picker opens only after a date is confirmed, and onPicked runs only after both;
    // cancelling either dialog leaves the deadline unchanged. DatePickerDialog's month is
    // zero-based like Calendar's, so it is passed to set as is, and seconds are set to zero.
    DatePickerDialog(context, { _, year, month, day ->
        TimePickerDialog(context, { _, hour, minute ->
            onPicked(Calendar.getInstance().apply { set(year, month, day, hour, minute, 0) }.timeInMillis)
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show()
    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
}

/**
 * The two callbacks are the only ways off this screen; onTaskClick receives the id of the tapped
 * task.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SubGoalsScreen(
    viewModel: SubGoalsViewModel,
    onBackClick: () -> Unit,
    onTaskClick: (Int) -> Unit
) {
    val state by viewModel.state.collectAsState()
    // The only UI state kept here; it survives recomposition but not leaving the screen.
    var sortMenu by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.goalTitle.ifEmpty { "Подцели" }) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
                actions = {
                    Box {
                        IconButton(onClick = { sortMenu = true }) { Icon(Icons.AutoMirrored.Filled.Sort, "Сортировка") }
                        // Both menu entries close the menu after applying their choice; dismissing
                        // it outside closes it without a change.
                        DropdownMenu(expanded = sortMenu, onDismissRequest = { sortMenu = false }) {
                            DropdownMenuItem(text = { Text("По алфавиту") }, onClick = {
                                SortAlphabeticalAction(viewModel)()
                                sortMenu = false
                            })
                            // DEFAULT restores the order the tasks had when loaded, since the view
                            // model sorts only for ALPHABETICAL.
                            DropdownMenuItem(text = { Text("По умолчанию") }, onClick = {
                                viewModel.setSortType(SortType.DEFAULT)
                                sortMenu = false
                            })
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // These action objects are built from the view model each time this column recomposes
            // and are shared by every button in the row.
            val select = SelectSubGoalReference(viewModel)
            val startEditing = StartEditingSubGoalAction(viewModel)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
                // Keyed by sub-goal id, so each button keeps its identity when the list changes.
                items(state.subGoals, key = { it.id }) { subGoal ->
                    // A tap selects the sub-goal, or shows all again when it is already selected;
                    // a long press opens its editor.
                    SubGoalButton(
                        subGoal,
                        Modifier.combinedClickable(
                            onClick = { select(if (subGoal.isSelected) null else subGoal.id) },
                            onLongClick = { startEditing(subGoal) }
                        )
                    )
                }
                // The add button is the row's last item, so it scrolls with the sub-goals instead
                // of staying fixed.
                item {
                    OutlinedButton(onClick = ShowAddSubGoalDialogAction(viewModel)) {
                        Icon(Icons.Default.Add, null)
                        Text("Подцель")
                    }
                }
            }
            // Disabled until a sub-goal exists, since AddTaskDialog falls back to the first
            // sub-goal when none is preselected.
            Button(
                onClick = ShowAddTaskDialogAction(viewModel),
                enabled = state.subGoals.isNotEmpty(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Добавить задачу") }
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
                // Cards are keyed by task id; tapping one hands that id to onTaskClick.
                items(state.tasks, key = { it.id }) { task -> TaskCard(task) { onTaskClick(task.id) } }
            }
        }
    }

    // The dialogs are driven by flags in the view model state, so they stay open across
    // recompositions and are closed by the view model's hide and stop calls.
    if (state.showAddSubGoalDialog) {
        SubGoalDialog(
            heading = "Новая подцель",
            initial = null,
            onConfirm = AddSubGoalAction(viewModel),
            onDismiss = HideAddSubGoalDialogAction(viewModel)
        )
    }
    // The editor is open while editingSubGoal is set. Confirm calls update and then closes the
    // editor at once, without waiting for the save, and only this dialog gets a delete handler.
    state.editingSubGoal?.let { subGoal ->
        val update = UpdateSubGoalAction(viewModel, subGoal)
        val stopEditing = StopEditingSubGoalAction(viewModel)
        SubGoalDialog(
            heading = "Изменить подцель",
            initial = subGoal,
            onConfirm = { title, color ->
                update(title, color)
                stopEditing()
            },
            onDismiss = stopEditing,
            onDelete = DeleteSubGoalAction(viewModel, subGoal)
        )
    }
    // The selected sub-goal filter is handed in as the default, so a new task goes where the user
    // is looking unless another chip is picked.
    if (state.showAddTaskDialog) {
        AddTaskDialog(
            subGoals = state.subGoals,
            preselected = state.selectedSubGoalId,
            onConfirm = AddTaskAction(viewModel),
            onDismiss = HideAddTaskDialogAction(viewModel)
        )
    }
}

@Composable
private fun SubGoalButton(subGoal: SubGoalButtonUi, modifier: Modifier) {
    // The stored colour is a packed ARGB Int, turned into a Compose Color here and reused for the
    // tint and the bar.
    val color = Color(subGoal.color)
    // Selection shows as a 3 dp primary border and a stronger tint, alpha 0.45 instead of 0.2;
    // unselected buttons get a zero-width border.
    Card(
        modifier = modifier.border(if (subGoal.isSelected) 3.dp else 0.dp, MaterialTheme.colorScheme.primary, CardDefaults.shape),
        colors = CardDefaults.cardColors(containerColor = color.copy(alpha = if (subGoal.isSelected) 0.45f else 0.2f))
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(subGoal.title, fontWeight = FontWeight.Bold)
            Text("Задач: ${subGoal.taskCount} · ${subGoal.progress}%", style = MaterialTheme.typography.bodySmall)
            // progress is a whole percent from 0 to 100 and the bar takes a fraction, so 50
            // becomes 0.5.
            LinearProgressIndicator(progress = { subGoal.progress / 100f }, color = color, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

@Composable
private fun TaskCard(task: TaskCardUi, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(12.dp).background(Color(task.subGoalColor), CircleShape))
            Column(Modifier.padding(start = 12.dp).weight(1f)) {
                // A done task keeps its title but gets a check mark in front.
                Text(if (task.isDone) "✓ ${task.title}" else task.title, fontWeight = FontWeight.Bold)
                Text("${task.subGoalTitle} · ${task.createdDate}", style = MaterialTheme.typography.bodySmall)
                // Blank notes are left out; longer notes are cut to two lines.
                if (task.note.isNotBlank()) Text(task.note, maxLines = 2, style = MaterialTheme.typography.bodyMedium)
                // The deadline line appears only when a reminder time is set; a missing day count
                // prints as 0, and the colour comes from deadlineColorOf, whose else branch covers
                // null and unknown names.
                task.reminderTime?.let { time ->
                    Text(
                        "Срок: ${formatDeadline(time)} (дней: ${task.daysRemaining ?: 0})",
                        color = deadlineColorOf(task.deadlineColor),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                LinearProgressIndicator(progress = { task.progress / 100f }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
            }
            Text("${task.progress}%", Modifier.padding(start = 8.dp))
        }
    }
}

@Composable
private fun ColorChoices(selected: Int, onSelect: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The picked colour is drawn larger, 36 dp against 28, with a white check. The circles
        // have no text, so each one's palette name becomes its content description.
        subGoalColors.forEach { (color, name) ->
            Box(
                Modifier.size(if (color == selected) 36.dp else 28.dp)
                    .background(Color(color), CircleShape)
                    .semantics { contentDescription = name }
                    .clickable { onSelect(color) }
            ) { if (color == selected) Text("✓", Modifier.align(Alignment.Center), color = Color.White) }
        }
    }
}

/** Adds a sub-goal, or edits one (with delete) when initial is given. */
@Composable
private fun SubGoalDialog(
    heading: String,
    initial: SubGoalButtonUi?,
    onConfirm: (String, Int) -> Unit,
    onDismiss: () -> Unit,
    onDelete: (() -> Unit)? = null
) {
    // remember has no key, so the title and colour are taken from initial only when the dialog
    // enters the composition; the screen removes the dialog on close, so each opening starts
    // fresh.
    var title by remember { mutableStateOf(initial?.title ?: "") }
    // A new sub-goal starts with the first palette colour, and an edited one keeps its own; if
    // that colour is not in the palette, no circle shows as picked.
    var color by remember { mutableIntStateOf(initial?.color ?: subGoalColors.first().first) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(heading) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(title, { title = it }, label = { Text("Название подцели") }, singleLine = true)
                ColorChoices(color) { color = it }
                // The delete button exists only when onDelete is given, which on this screen means
                // the edit dialog.
                onDelete?.let { TextButton(onClick = it) { Text("Удалить подцель", color = MaterialTheme.colorScheme.error) } }
            }
        },
        confirmButton = {
            Button(onClick = { onConfirm(title, color) }, enabled = title.isNotBlank()) {
                // A blank title keeps confirm disabled; the label differs between creating a new
                // sub-goal and saving an edit.
                Text(if (initial == null) "Создать" else "Сохранить")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}

@Composable
private fun AddTaskDialog(
    subGoals: List<SubGoalButtonUi>,
    preselected: Int?,
    onConfirm: (Int, String, String, Long?, Int) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // first() needs a non-empty list and throws otherwise; the screen enables its add-task button
    // only when sub-goals exist.
    var subGoalId by remember { mutableIntStateOf(preselected ?: subGoals.first().id) }
    var title by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var deadline by remember { mutableStateOf<Long?>(null) }
    // The reminder lead defaults to 1440 minutes, the first entry of notifyOptions.
    var notifyBefore by remember { mutableIntStateOf(1440) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Новая задача") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip is selected at a time: the one whose id matches subGoalId.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(subGoals, key = { it.id }) { subGoal ->
                        FilterChip(subGoal.id == subGoalId, { subGoalId = subGoal.id }, label = { Text(subGoal.title) })
                    }
                }
                OutlinedTextField(title, { title = it }, label = { Text("Название задачи") }, singleLine = true)
                OutlinedTextField(note, { note = it }, label = { Text("Заметка (необязательно)") })
                // The pickers open at the current deadline when one is set, and the picked time
                // replaces it.
                OutlinedButton(onClick = { pickDeadline(context, deadline) { deadline = it } }) {
                    Text(deadline?.let { "Срок: ${formatDeadline(it)}" } ?: "Установить срок")
                }
                // The lead-time chips appear only once a deadline exists. notifyBefore is still
                // passed on without one, and SubGoalsViewModel.addTask uses it only when a
                // deadline is given.
                if (deadline != null) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(notifyOptions) { (minutes, label) ->
                            FilterChip(minutes == notifyBefore, { notifyBefore = minutes }, label = { Text(label) })
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = { onConfirm(subGoalId, title, note, deadline, notifyBefore) }, enabled = title.isNotBlank()) {
                Text("Добавить")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}
