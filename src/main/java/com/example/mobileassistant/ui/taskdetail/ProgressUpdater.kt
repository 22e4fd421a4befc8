/*
 * Forwards a float progress to updateProgress truncated toward zero, so 42.9 becomes 42.
 */
package com.example.mobileassistant.ui.taskdetail

internal class ProgressUpdater(
    private val viewModel: TaskDetailViewModel
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        viewModel.updateProgress(progress.toInt())
    }
}
