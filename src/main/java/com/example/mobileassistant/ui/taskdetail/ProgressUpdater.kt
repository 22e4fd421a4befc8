package com.example.mobileassistant.ui.taskdetail

import kotlin.jvm.internal.Lambda

internal class ProgressUpdater(
    private val viewModel: TaskDetailViewModel
) : Lambda<Unit>(1), (Float) -> Unit {
    override fun invoke(it: Float) {
        // toInt truncates toward zero, so 42.9 becomes 42 and -0.5 becomes 0.
        viewModel.updateProgress(it.toInt())
    }
}
