/*
 * Function object that forwards a new sub-goal's title and color to addSubGoal.
 */
package com.example.mobileassistant.ui.subgoals

internal class AddSubGoalAction(private val viewModel: SubGoalsViewModel) : (String, Int) -> Unit {
    override fun invoke(title: String, color: Int) {
        viewModel.addSubGoal(title, color)
    }
}
