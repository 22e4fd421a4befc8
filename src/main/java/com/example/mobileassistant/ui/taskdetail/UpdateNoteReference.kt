package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callable bound to a TaskDetailViewModel receiver that forwards each string to updateNote.
 */
internal class UpdateNoteReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, TaskDetailViewModel::class.java, "updateNote", "updateNote(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateNote(p0)
    }
}
