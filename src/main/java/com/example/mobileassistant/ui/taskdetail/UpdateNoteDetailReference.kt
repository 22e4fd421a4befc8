/*
 * Callable holding a TaskDetailViewModel that passes each string it receives straight to
 * updateNote.
 */
package com.example.mobileassistant.ui.taskdetail

/**
 * Also forwards to updateNote.
 */
internal class UpdateNoteDetailReference(private val viewModel: TaskDetailViewModel) : (String) -> Unit {
    override fun invoke(note: String) {
        viewModel.updateNote(note)
    }
}
