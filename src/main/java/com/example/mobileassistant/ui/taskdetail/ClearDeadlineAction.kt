/*
 * Zero-argument callable that forwards each call to the view model's clearDeadline.
 */
package com.example.mobileassistant.ui.taskdetail

internal class ClearDeadlineAction(
    private val viewModel: TaskDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearDeadline()
    }
}
