/*
 * Each destination's route string; SubGoals and TaskDetail carry placeholders that their
 * createRoute fills in order, e.g. TaskDetail.createRoute(3, 7) gives "task_detail/3/7", taskId
 * before goalId.
 */
package com.example.mobileassistant.ui.navigation

// Маршруты навигации; аргументы передаются строками
sealed class Screen(val route: String) {
    data object Login : Screen("login")
    data object Register : Screen("register")
    data object PersonalDataConsent : Screen("personal_data_consent")
    data object ForgotPassword : Screen("forgot_password")
    data object Profile : Screen("profile")
    data object AdminUsers : Screen("admin_users")
    data object Main : Screen("main")

    data object SubGoals : Screen("subgoals/{goalId}") {
        fun createRoute(goalId: Int) = "subgoals/$goalId"
    }

    data object TaskDetail : Screen("task_detail/{taskId}/{goalId}") {
        fun createRoute(taskId: Int, goalId: Int) = "task_detail/$taskId/$goalId"
    }
}
