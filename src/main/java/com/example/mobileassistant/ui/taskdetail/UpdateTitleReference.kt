package com.example.mobileassistant.ui.taskdetail

/**
 * Callable bound to a TaskDetailViewModel that forwards each string to updateTitle.
 */
internal class UpdateTitleReference(private val viewModel: TaskDetailViewModel) : (String) -> Unit {
    override fun invoke(title: String) {
        viewModel.updateTitle(title)
    }
}
