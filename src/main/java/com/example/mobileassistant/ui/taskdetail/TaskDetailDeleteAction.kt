package com.example.mobileassistant.ui.taskdetail

class TaskDetailDeleteAction(
    private val model: TaskDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        model.deleteTask()
    }
}
