/*
 * Passes saveTask as a plain () -> Unit, so the bar can use it as onClick.
 */
package com.example.mobileassistant.ui.taskdetail

/**
 * Click callbacks of the bottom bar, like TaskDetailToggleCompletedAction.
 */
class TaskDetailSaveAction(
    private val model: TaskDetailViewModel
) : () -> Unit {
    override fun invoke() {
        model.saveTask()
    }
}
