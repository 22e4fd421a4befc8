package com.example.mobileassistant.ui.navigation

import androidx.navigation.NavHostController

/**
 * Back from the task detail screen: to the goal's SubGoals screen when goalId is known,
 * otherwise a plain pop.
 */
class TaskDetailBackAction(
    private val goalId: Int?,
    private val navController: NavHostController
) : () -> Unit {

    override fun invoke() {
        if (goalId != null) {
            // Inclusive pop replaces the existing SubGoals entry instead of stacking a duplicate.
            navController.navigate(Screen.SubGoals.createRoute(goalId)) {
                popUpTo(Screen.SubGoals.createRoute(goalId)) { inclusive = true }
            }
        } else {
            // Without a goalId there is no route to rebuild.
            navController.popBackStack()
        }
    }
}
