/*
 * Callback that forwards a sub-goal id, or null unchanged, to the view model's selectSubGoal.
 */
package com.example.mobileassistant.ui.subgoals

internal class SelectSubGoalReference(private val viewModel: SubGoalsViewModel) : (Int?) -> Unit {
    override fun invoke(subGoalId: Int?) {
        viewModel.selectSubGoal(subGoalId)
    }
}
