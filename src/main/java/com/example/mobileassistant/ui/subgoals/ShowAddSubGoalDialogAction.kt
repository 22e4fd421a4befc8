/*
 * No-argument callback that shows the add-sub-goal dialog through the view model.
 */
package com.example.mobileassistant.ui.subgoals

internal class ShowAddSubGoalDialogAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showAddSubGoalDialog()
    }
}
