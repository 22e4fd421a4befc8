package com.example.mobileassistant.ui.navigation

import androidx.navigation.NavHostController

/**
 * 从任务详情页返回：有 goalId 时回到对应的 SubGoals 页面，否则直接出栈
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
