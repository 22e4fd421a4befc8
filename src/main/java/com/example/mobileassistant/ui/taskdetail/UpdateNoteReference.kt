package com.example.mobileassistant.ui.taskdetail

/**
 * Callable bound to a TaskDetailViewModel that forwards each string to updateNote.
 */
internal class UpdateNoteReference(private val viewModel: TaskDetailViewModel) : (String) -> Unit {
    override fun invoke(note: String) {
        viewModel.updateNote(note)
    }
}
