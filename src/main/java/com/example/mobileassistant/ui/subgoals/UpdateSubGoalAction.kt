/*
 * Callback bound to one sub-goal when it is built; it sends that sub-goal's id with the new title
 * and color to updateSubGoal.
 */
package com.example.mobileassistant.ui.subgoals

import com.example.mobileassistant.ui.model.SubGoalButtonUi

internal class UpdateSubGoalAction(
    private val viewModel: SubGoalsViewModel,
    private val subGoal: SubGoalButtonUi
) : (String, Int) -> Unit {
    override fun invoke(title: String, color: Int) {
        viewModel.updateSubGoal(subGoal.id, title, color)
    }
}
