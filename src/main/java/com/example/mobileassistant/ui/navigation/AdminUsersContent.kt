/*
 * Wires the admin user screen into navigation: back pops the stack, and choosing a goal pushes the
 * sub-goal route built from that goal id. The view model and the goal repository are passed
 * through unchanged.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.auth.AdminUsersScreen
import com.example.mobileassistant.ui.auth.AuthViewModel

@Composable
fun adminUsersContent(authViewModel: AuthViewModel, goalRepository: GoalRepository, navController: NavHostController) {
    AdminUsersScreen(
        viewModel = authViewModel,
        goalRepository = goalRepository,
        onNavigateBack = { navController.popBackStack() },
        onNavigateToSubGoals = { goalId -> navController.navigate(Screen.SubGoals.createRoute(goalId)) }
    )
}
