/*
 * No-argument callback that ends sub-goal editing through the view model's stopEditingSubGoal.
 */
package com.example.mobileassistant.ui.subgoals

internal class StopEditingSubGoalAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.stopEditingSubGoal()
    }
}
