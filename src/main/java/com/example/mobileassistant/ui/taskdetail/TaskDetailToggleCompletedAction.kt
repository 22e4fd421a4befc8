/*
 * A click handler object that forwards to the view model's toggleCompleted.
 */
package com.example.mobileassistant.ui.taskdetail

class TaskDetailToggleCompletedAction(
    private val model: TaskDetailViewModel
) : () -> Unit {
    override fun invoke() {
        model.toggleCompleted()
    }
}
