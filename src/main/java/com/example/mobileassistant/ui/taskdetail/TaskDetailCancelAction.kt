/*
 * Resets the view model before navigating back, so no loaded task is left for a later save.
 */
package com.example.mobileassistant.ui.taskdetail

/**
 * Leaves without saving; the edits are dropped.
 */
class TaskDetailCancelAction(
    private val model: TaskDetailViewModel,
    private val onNavigateBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        model.resetState()
        onNavigateBack()
    }
}
