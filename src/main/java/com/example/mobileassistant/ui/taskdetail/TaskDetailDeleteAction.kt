/*
 * A click callback that only starts the view model's deleteTask.
 */
package com.example.mobileassistant.ui.taskdetail

class TaskDetailDeleteAction(
    private val model: TaskDetailViewModel
) : () -> Unit {
    override fun invoke() {
        model.deleteTask()
    }
}
