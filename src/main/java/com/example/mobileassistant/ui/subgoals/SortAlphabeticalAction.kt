/*
 * No-argument callback that always sets the view model's sort type to ALPHABETICAL.
 */
package com.example.mobileassistant.ui.subgoals

internal class SortAlphabeticalAction(private val viewModel: SubGoalsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setSortType(SortType.ALPHABETICAL)
    }
}
