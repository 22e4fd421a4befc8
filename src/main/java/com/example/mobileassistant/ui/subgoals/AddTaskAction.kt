/*
 * Function object that passes a task's sub-goal id, title, note, nullable deadline and
 * notify-before minutes unchanged to the view model's addTask.
 */
package com.example.mobileassistant.ui.subgoals

internal class AddTaskAction(private val viewModel: SubGoalsViewModel) : (Int, String, String, Long?, Int) -> Unit {
    override fun invoke(
        subGoalId: Int,
        title: String,
        note: String,
        deadlineTime: Long?,
        notifyBeforeMinutes: Int
    ) {
        viewModel.addTask(subGoalId, title, note, deadlineTime, notifyBeforeMinutes)
    }
}
