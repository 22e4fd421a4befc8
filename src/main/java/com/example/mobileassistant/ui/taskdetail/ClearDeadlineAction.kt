package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.Lambda

internal class ClearDeadlineAction(
    private val viewModel: TaskDetailViewModel
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Clears immediately with no confirmation step.
        viewModel.clearDeadline()
    }
}
