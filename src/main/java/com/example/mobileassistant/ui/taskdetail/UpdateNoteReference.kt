package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.Lambda

/**
 * Callable bound to a TaskDetailViewModel receiver that forwards each string to updateNote.
 */
internal class UpdateNoteReference(private val receiver: Any?) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateNote(p0)
    }
}
