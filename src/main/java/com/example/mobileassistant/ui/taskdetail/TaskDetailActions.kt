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

class TaskDetailDeleteAction(
    private val model: TaskDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        model.deleteTask()
    }
}

/**
 * Leaves without saving; the edits are dropped.
 */
class TaskDetailCancelAction(
    private val model: TaskDetailViewModel,
    private val onNavigateBack: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        model.resetState()
        onNavigateBack()
    }
}
