package com.example.mobileassistant.ui.taskdetail

/**
 * Click callbacks of the bottom bar, like TaskDetailToggleCompletedAction.
 */
class TaskDetailSaveAction(
    private val model: TaskDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        model.saveTask()
    }
}
