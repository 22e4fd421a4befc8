/*
 * No-argument callback that shows the add-task dialog through the view model.
 */
package com.example.mobileassistant.ui.subgoals

internal class ShowAddTaskDialogAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showAddTaskDialog()
    }
}
