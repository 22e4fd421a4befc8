package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Also forwards to updateNote. The cast fails unless the receiver is a TaskDetailViewModel.
 */
internal class UpdateNoteDetailReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, TaskDetailViewModel::class.java, "updateNote", "updateNote(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateNote(p0)
    }
}
