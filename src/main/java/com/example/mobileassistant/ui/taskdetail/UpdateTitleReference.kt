package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callable bound to a receiver that forwards each string to updateTitle.
 */
internal class UpdateTitleReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, TaskDetailViewModel::class.java, "updateTitle", "updateTitle(Ljava/lang/String;)V", 0), (String) -> Unit {
    /**
     * Throws ClassCastException if the receiver is not a TaskDetailViewModel.
     */
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateTitle(p0)
    }
}
