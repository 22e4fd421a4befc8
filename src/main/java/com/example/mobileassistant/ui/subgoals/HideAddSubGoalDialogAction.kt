/*
 * No-argument callback that hides the add-sub-goal dialog through the view model.
 */
package com.example.mobileassistant.ui.subgoals

internal class HideAddSubGoalDialogAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideAddSubGoalDialog()
    }
}
