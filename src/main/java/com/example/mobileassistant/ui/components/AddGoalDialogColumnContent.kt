/*
 * Builds the body of a goal-creation dialog with a heading, a title field, a description field and
 * a cancel/confirm button row. The caller owns both text values as MutableState, so each keystroke
 * writes straight back to it. The isCreating flag disables both fields and both buttons while a
 * create runs, and swaps the confirm label. The focusRequester is bound only to the title field,
 * so the caller can focus that field once this content is composed.
 */
package com.example.mobileassistant.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

@Composable
fun AddGoalDialogColumnContent(
    focusRequester: FocusRequester,
    isCreating: Boolean,
    title: MutableState<String>,
    description: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (String, String) -> Unit
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Новая цель", style = MaterialTheme.typography.headlineSmall)

        // Single-line title field with ImeAction.Next on the keyboard; its value also decides
        // whether confirm is enabled.
        OutlinedTextField(
            value = title.value,
            onValueChange = { title.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            enabled = !isCreating,
            label = { Text("Название") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            singleLine = true
        )

        // Fixed 100dp tall and capped at 3 visible lines, so longer descriptions scroll inside the
        // field rather than growing the dialog.
        OutlinedTextField(
            value = description.value,
            onValueChange = { description.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            enabled = !isCreating,
            label = { Text("Описание") },
            singleLine = false,
            maxLines = 3
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(
                onClick = onDismiss,
                enabled = !isCreating,
                content = { Text("Отмена") }
            )
            Spacer(Modifier.width(8.dp))
            // Confirm is enabled only when not creating and the title has a non-blank character,
            // so a title of "   " keeps it disabled while an empty description is allowed.
            Button(
                onClick = remember(isCreating, onConfirm) {
                    {
                        // Checks the flag again in the handler, so onConfirm is skipped while a
                        // create is in progress.
                        if (!isCreating) {
                            // Reads both states when clicked, so it sends the latest text.
                            onConfirm(title.value, description.value)
                        }
                    }
                },
                enabled = !isCreating && title.value.isNotBlank(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                content = { Text(if (isCreating) "Создание..." else "Создать") }
            )
        }
    }
}
