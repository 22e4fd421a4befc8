package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.Lambda

/**
 * Also forwards to updateNote. The cast fails unless the receiver is a TaskDetailViewModel.
 */
internal class UpdateNoteDetailReference(private val receiver: Any?) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateNote(p0)
    }
}
