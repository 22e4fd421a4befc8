/*
 * Function object bound to one sub-goal when it is built; invoking it deletes that sub-goal by id
 * and then ends editing.
 */
package com.example.mobileassistant.ui.subgoals

import com.example.mobileassistant.ui.model.SubGoalButtonUi

internal class DeleteSubGoalAction(
    private val viewModel: SubGoalsViewModel,
    private val subGoal: SubGoalButtonUi
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteSubGoal(subGoal.id)
        viewModel.stopEditingSubGoal()
    }
}
