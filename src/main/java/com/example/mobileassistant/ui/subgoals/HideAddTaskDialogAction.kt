/*
 * No-argument callback that hides the add-task dialog through the view model.
 */
package com.example.mobileassistant.ui.subgoals

internal class HideAddTaskDialogAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideAddTaskDialog()
    }
}
