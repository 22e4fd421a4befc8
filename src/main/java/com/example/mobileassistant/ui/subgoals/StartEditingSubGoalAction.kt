/*
 * Callback that hands the chosen sub-goal's UI model to startEditingSubGoal;
 * StopEditingSubGoalAction and DeleteSubGoalAction both end that editing.
 */
package com.example.mobileassistant.ui.subgoals

import com.example.mobileassistant.ui.model.SubGoalButtonUi

internal class StartEditingSubGoalAction(private val viewModel: SubGoalsViewModel) : (SubGoalButtonUi) -> Unit {
    override fun invoke(subGoal: SubGoalButtonUi) {
        viewModel.startEditingSubGoal(subGoal)
    }
}
