package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.Lambda

/**
 * Callable bound to a receiver that forwards each string to updateTitle.
 */
internal class UpdateTitleReference(private val receiver: Any?) : Lambda<Unit>(1), (String) -> Unit {
    /**
     * Throws ClassCastException if the receiver is not a TaskDetailViewModel.
     */
    override fun invoke(p0: String) {
        (this.receiver as TaskDetailViewModel).updateTitle(p0)
    }
}
