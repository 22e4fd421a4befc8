/*
 * Shows a note editor that fills the whole screen. The text is not held here, so the caller must
 * feed each new value back through noteText or the typing will not show. Both the button and a
 * system dismiss call onDismiss.
 */
package com.example.mobileassistant.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The note on the whole screen; each edit goes to onNoteChange, "Готово" closes it.
 */
@Composable
fun FullScreenNoteDialog(
    noteText: String,
    onNoteChange: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // usePlatformDefaultWidth = false lets the surface span the full width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(16.dp)) {
                Text("Заметка", style = MaterialTheme.typography.titleLarge)
                // weight(1f) gives the field all the height left between the title and the button.
                OutlinedTextField(
                    value = noteText,
                    onValueChange = onNoteChange,
                    modifier = Modifier.fillMaxWidth().weight(1f).padding(vertical = 8.dp),
                    placeholder = { Text("Текст заметки") }
                )
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Готово") }
            }
        }
    }
}
