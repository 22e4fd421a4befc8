/*
 * Reads the goalId argument from the back stack entry, loads that goal into a SubGoalsViewModel
 * built from the goal repository, and shows SubGoalsScreen. Back clicks pop the stack, and task
 * clicks open task detail with both the task id and the current goal id.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.factory.SubGoalsViewModelFactory
import com.example.mobileassistant.ui.subgoals.SubGoalsScreen
import com.example.mobileassistant.ui.subgoals.SubGoalsViewModel

class SubGoalsRoute(
    private val goalRepository: GoalRepository,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing or unparsable goalId argument falls back to 1.
        val goalId = backStackEntry.arguments?.getString("goalId")?.toIntOrNull() ?: 1
        val currentGoalId by rememberUpdatedState(goalId)

        // viewModel() reuses the instance held by the current ViewModelStoreOwner, so the factory
        // runs only on first creation.
        val subGoalsViewModel: SubGoalsViewModel = viewModel(
            factory = SubGoalsViewModelFactory(goalRepository)
        )

        // Keyed on the id, so recomposing with the same id skips the reload, while a change (say 3
        // to 5) cancels and restarts it.
        LaunchedEffect(currentGoalId) {
            subGoalsViewModel.loadGoalData(currentGoalId)
        }

        SubGoalsScreen(
            viewModel = subGoalsViewModel,
            onBackClick = { navController.popBackStack() },
            onTaskClick = { taskId ->
                navController.navigate(Screen.TaskDetail.createRoute(taskId, currentGoalId))
            }
        )
    }
}
