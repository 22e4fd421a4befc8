/*
 * Builds the editable body of a task detail card: a sub-goal dropdown, a title field, a progress
 * slider, a note with a full-screen editor, a reminder button and a "notify before" menu. Every
 * control reads its value from state.value, so the card recomposes whenever the shared
 * TaskDetailState changes. Edits are passed to small handler objects built around viewModel rather
 * than written to state directly. Purely visual flags, such as open menus and full-screen mode,
 * live in remembered MutableState local to this composition and are kept apart from the view model
 * state.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.example.mobileassistant.ui.components.FullScreenNoteDialog
import unnamed.TaskDetailState

/**
 * Holds the view model and the observed state so that every section of the card reads and writes
 * through the same pair. Because invoke is a member extension on ColumnScope, it can only be
 * called where both this instance and a ColumnScope receiver are in scope.
 */
internal class TaskDetailCardContent(
    private val viewModel: TaskDetailViewModel,
    private val state: State<TaskDetailState>
) {

    /**
     * The opt-in is required because ExposedDropdownMenuBox is experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun ColumnScope.invoke() {

        // Pads the whole card by 16dp and puts 16dp between sections. Each section below is one
        // child, so its internal spacing is set separately.
        Column(

            modifier = Modifier

                .padding(16.dp),

            verticalArrangement = Arrangement.spacedBy(16.dp)

        ) {

            // Remembered so the open or closed state survives recomposition; it resets only when
            // this card leaves the composition. The MutableState itself, not its value, is handed
            // to SubGoalDropdownBoxContent so that content can read and change it.
            val expanded = remember { mutableStateOf(false) }

            // The callback toggles the current value and ignores the boolean the box passes in, so
            // each expand request flips the menu.
            ExposedDropdownMenuBox(

                expanded = expanded.value,

                onExpandedChange = { expanded.value = !expanded.value }

            ) {

                // Receives the shared state, the expansion flag and viewModel, so sub-goal
                // selection goes through the same view model as the other edits.
                SubGoalDropdownBoxContent(

                    state,

                    expanded,

                    viewModel

                )

            }

            // --- название задачи ---

            val titleTextStyle = MaterialTheme.typography.titleMedium.copy(

                color = if (state.value.isCompleted)

                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)

                else

                    MaterialTheme.colorScheme.onSurface,

                textDecoration = if (state.value.isCompleted)

                    TextDecoration.LineThrough

                else TextDecoration.None

            )

            // The field shows whatever title the view model holds, and keystrokes go through
            // UpdateTitleReference. isBlank marks empty and whitespace-only titles such as "   "
            // as errors. A completed task shows struck-through text at 60% alpha.
            OutlinedTextField(

                value = state.value.title,

                onValueChange = UpdateTitleReference(viewModel),

                modifier = Modifier.fillMaxWidth(),

                textStyle = titleTextStyle,

                label = {

                    Text("Task2")

                },

                placeholder = {

                    Text("Введите название задачи")

                },

                isError = state.value.title.isBlank(),

                singleLine = true

            )

            // --- слайдер прогресса задачи ---

            Column(

                verticalArrangement = Arrangement.spacedBy(4.dp)

            ) {

                Row(

                    modifier = Modifier.fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,

                    verticalAlignment = Alignment.CenterVertically

                ) {

                    // Shows the stored integer directly, for example "Прогресс: 35%".
                    Text(

                        text = "Прогресс: ${state.value.progress}%",

                        style = MaterialTheme.typography.labelLarge,

                        color = MaterialTheme.colorScheme.primary

                    )

                    // The check icon appears only at exactly 100. Its null contentDescription
                    // keeps it out of accessibility announcements, since the label text already
                    // carries the number.
                    if (state.value.progress == 100) {

                        Icon(

                            imageVector = Icons.Default.CheckCircle,

                            contentDescription = null,

                            tint = Color(0xFF4CAF50),

                            modifier = Modifier.size(20.dp)

                        )

                    }

                }

                // With a 0–100 range, 19 steps give 21 stops: 19 inner positions plus both ends,
                // which makes 100 / 20 = 5 per step. The Int progress is converted to Float for
                // display, and ProgressUpdater receives the Float the slider reports.
                Slider(

                    value = state.value.progress.toFloat(),

                    onValueChange = ProgressUpdater(viewModel),

                    valueRange = 0f..100f,

                    // шаг 5% между 0 и 100
                    steps = 19,

                    colors = SliderDefaults.colors(

                        thumbColor = MaterialTheme.colorScheme.primary,

                        activeTrackColor = MaterialTheme.colorScheme.primary

                    )

                )

            }

            // --- заметка ---

            Column(

                verticalArrangement = Arrangement.spacedBy(4.dp)

            ) {

                // Remembered inside the note column, so full-screen mode is local UI state and is
                // not stored in the view model.
                val isNoteFullScreen = remember { mutableStateOf(false) }

                // The dialog is composed only while the flag is true. The Edit button and the
                // dialog's dismiss both get the same flag object through their action wrappers.
                if (isNoteFullScreen.value) {

                    // Both the dialog and the inline field read state.value.note, so after either
                    // one writes through the view model, both show the same text. The dialog
                    // writes through UpdateNoteDetailReference, while the inline field uses
                    // UpdateNoteReference.
                    FullScreenNoteDialog(

                        noteText = state.value.note,

                        onNoteChange = UpdateNoteDetailReference(

                            viewModel

                        ),

                        onDismiss = ExitFullScreenAction(isNoteFullScreen)

                    )

                }

                Row(

                    modifier = Modifier.fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,

                    verticalAlignment = Alignment.CenterVertically

                ) {

                    Text(

                        text = "Заметка",

                        style = MaterialTheme.typography.labelMedium,

                        color = MaterialTheme.colorScheme.onSurfaceVariant

                    )

                    TextButton(

                        onClick = EnterFullScreenAction(isNoteFullScreen),

                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),

                        modifier = Modifier.height(32.dp)

                    ) {

                        Text("Редактировать")

                    }

                }

                // Matches the title's completed look: strikethrough and onSurface at 60% alpha.
                // Otherwise the theme's plain bodyMedium is used.
                val noteTextStyle = if (state.value.isCompleted)

                    MaterialTheme.typography.bodyMedium.copy(

                        textDecoration = TextDecoration.LineThrough,

                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)

                    )

                else

                    MaterialTheme.typography.bodyMedium

                // Fixed at 150dp and up to 10 lines. isError is hard-set to false, so an empty
                // note is never flagged, unlike an empty title.
                OutlinedTextField(

                    value = state.value.note,

                    onValueChange = UpdateNoteReference(viewModel),

                    modifier = Modifier

                        .fillMaxWidth()

                        .height(150.dp),

                    textStyle = noteTextStyle,

                    placeholder = {

                        Text("Заметка")

                    },

                    singleLine = false,

                    maxLines = 10,

                    isError = false

                )

            }

            // --- строка с двумя кнопками: напоминание и "за N часов" ---

            Row(

                modifier = Modifier.fillMaxWidth(),

                verticalAlignment = Alignment.CenterVertically,

                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start)

            ) {

                // The Context has to be read here during composition, because CompositionLocals
                // cannot be read inside a click callback. It is then captured by
                // DeadlinePickerAction.
                val context = LocalContext.current

                // The button turns red while a reminder time is set and uses the normal onSurface
                // color when reminderTime is null.
                val reminderButtonColor = if (state.value.reminderTime != null) {

                    Color(0xFFD93025)

                } else {

                    MaterialTheme.colorScheme.onSurface

                }

                // The action gets the context, the live state and viewModel, so it can read the
                // current deadline when clicked rather than at composition.
                OutlinedButton(

                    onClick = DeadlinePickerAction(

                        context,

                        state,

                        viewModel

                    ),

                    colors = ButtonDefaults.outlinedButtonColors(

                        contentColor = reminderButtonColor

                    ),

                    contentPadding = PaddingValues(8.dp, 8.dp)

                ) {

                    ReminderButtonContent(

                        state,

                        viewModel

                    )

                }

                // минуты до срока -> подпись

                val options = listOf(

                    1440 to "За 24ч",

                    720 to "За 12ч",

                    360 to "За 6ч",

                    120 to "За 2ч",

                    60 to "За 1ч",

                    0 to "Сразу"

                )

                // Looks up the label for the stored minute count. For example, 120 gives "За 2ч".
                // Any value not in the list, such as 30, falls back to the "За 24ч" label even
                // though the stored value is not 1440.
                val currentLabel = options.firstOrNull { option ->

                    option.first == state.value.notifyBeforeMinutes

                }?.second ?: "За 24ч"

                // Kept separate from the sub-goal dropdown's flag, so the two menus open and close
                // independently.
                val menuExpanded = remember { mutableStateOf(false) }

                // Wrapping the button and menu in one Box anchors the DropdownMenu to the button's
                // position.
                Box(

                    contentAlignment = Alignment.TopStart

                ) {

                    OutlinedButton(

                        onClick = { menuExpanded.value = !menuExpanded.value },

                        contentPadding = PaddingValues(8.dp, 8.dp)

                    ) {

                        NotifyLabelContent(

                            currentLabel

                        )

                    }

                    // Tapping outside the menu or pressing back closes it without changing the
                    // selection.
                    DropdownMenu(

                        expanded = menuExpanded.value,

                        onDismissRequest = { menuExpanded.value = false }

                    ) {

                        // Gets the option pairs, viewModel and the menu flag, so choosing an entry
                        // can update the notify setting and close the menu.
                        NotifyOptionsContent(

                            options,

                            viewModel,

                            menuExpanded

                        )

                    }

                }

            }

        }

    }

}
