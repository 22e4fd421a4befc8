/*
 * Builds the app's navigation graph and picks its start screen from the login state. One
 * AuthViewModel, created above the NavHost, is shared by the login, registration,
 * password-recovery, profile and admin destinations. The theme flag and callback reach the profile
 * destination. The NavController extension at the end lets a successful login replace the whole
 * back stack with the main screen.
 */
package com.example.mobileassistant.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.domain.repository.AuthRepository
import com.example.mobileassistant.ui.auth.AuthViewModel
import com.example.mobileassistant.ui.auth.LoginScreen
import com.example.mobileassistant.ui.auth.PersonalDataConsentScreen
import com.example.mobileassistant.ui.auth.RegisterScreen
import com.example.mobileassistant.ui.factory.AuthViewModelFactory

@Composable
fun AppNavigation(
    authRepository: AuthRepository,
    goalRepository: GoalRepository,
    isDarkTheme: Boolean,
    onToggleTheme: () -> Unit,
) {
    // The remembered controller survives recomposition, so navigation state is not reset when the
    // theme flag or auth state changes.
    val navController = rememberNavController()
    // The graph's destinations keep the lambdas they were first built with, so the flag reaches
    // them through a State that they read.
    val darkTheme by rememberUpdatedState(isDarkTheme)
    // Created outside the NavHost, so it is scoped to the host's owner and all destinations get
    // the same instance; the factory is only used when no instance exists yet.
    val authViewModel: AuthViewModel = viewModel(
        factory = AuthViewModelFactory(authRepository)
    )
    val authState by authViewModel.state.collectAsStateWithLifecycle()
    // Recomputed whenever the collected auth state changes; with isLoggedIn true the graph starts
    // at Main, otherwise at Login.
    val startDestination = if (authState.isLoggedIn) Screen.Main.route else Screen.Login.route

    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.Login.route) {
            LoginScreen(
                viewModel = authViewModel,
                onNavigateToRegister = { navController.navigate(Screen.Register.route) },
                onNavigateToForgotPassword = { navController.navigate(Screen.ForgotPassword.route) },
                onLoginSuccess = { navController.navigateWithClearStack(Screen.Main.route) },
            )
        }
        composable(Screen.Register.route) {
            RegisterScreen(
                viewModel = authViewModel,
                onBack = { navController.popBackStack() },
                onNavigateToPrivacyPolicy = { navController.navigate(Screen.PersonalDataConsent.route) },
                onNavigateToLogin = { navController.popBackStack() },
            )
        }
        composable(Screen.PersonalDataConsent.route) {
            PersonalDataConsentScreen(
                onBack = { navController.popBackStack() },
            )
        }
        composable(Screen.ForgotPassword.route) {
            forgotPasswordContent(
                authViewModel = authViewModel,
                navController = navController,
            )
        }
        composable(Screen.Profile.route) {
            profileContent(
                authViewModel = authViewModel,
                goalRepository = goalRepository,
                isDarkTheme = darkTheme,
                onToggleTheme = onToggleTheme,
                navController = navController,
            )
        }
        composable(Screen.AdminUsers.route) {
            adminUsersContent(
                authViewModel = authViewModel,
                goalRepository = goalRepository,
                navController = navController,
            )
        }
        composable(Screen.Main.route) {
            mainContent(goalRepository, navController)
        }
        composable(Screen.SubGoals.route) {
            // The returned value is called with the same scope and back stack entry this
            // destination lambda receives.
            SubGoalsRoute(goalRepository, navController)(this, it)
        }
        composable(Screen.TaskDetail.route) {
            taskDetailContent(goalRepository, navController, it)
        }
    }
}

// Переход на route с очисткой всего back stack.
fun NavController.navigateWithClearStack(route: String) {
    navigate(route) {
        // Inclusive removes the matched entry too, and launchSingleTop stops a second copy of
        // route being put on top.
        popUpTo(0) { inclusive = true }
        launchSingleTop = true
    }
}
