/*
 * Builds the app's object graph once in onCreate and hands it to the Compose navigation. A token
 * store is made first; the auth repository gets an API client plus that store, and the goal
 * repository gets a client holding a lambda that reads the token from the store each time it is
 * called, rather than a token captured now. The dark-theme flag lives in Compose state and goes
 * down to navigation with a callback that flips it.
 */
package com.example.mobileassistant

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.example.mobileassistant.data.local.TokenManager
import com.example.mobileassistant.data.remote.ApiConfig
import com.example.mobileassistant.data.remote.AuthApiClient
import com.example.mobileassistant.data.remote.GoalApiClient
import com.example.mobileassistant.data.repository.ApiGoalRepository
import com.example.mobileassistant.data.repository.AuthRepositoryImpl
import com.example.mobileassistant.ui.navigation.AppNavigation

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The one setting for the server's address; a local run points it at the backend stand-in.
        val baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: ApiConfig.BASE_URL
        val tokenManager = TokenManager(applicationContext)
        val authRepository = AuthRepositoryImpl(AuthApiClient(baseUrl), tokenManager)
        // The same baseUrl feeds both API clients, so both always talk to one server.
        val goalRepository = ApiGoalRepository(GoalApiClient(baseUrl) { tokenManager.getToken() })

        setContent {
            // rememberSaveable keeps the choice across configuration changes such as rotation; it
            // starts on the light scheme.
            var isDarkTheme by rememberSaveable { mutableStateOf(false) }
            MaterialTheme(colorScheme = if (isDarkTheme) darkColorScheme() else lightColorScheme()) {
                Surface {
                    AppNavigation(
                        authRepository = authRepository,
                        goalRepository = goalRepository,
                        isDarkTheme = isDarkTheme,
                        onToggleTheme = { isDarkTheme = !isDarkTheme },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Name of a JVM system property; when no property of that name is set, ApiConfig.BASE_URL
         * is used instead.
         */
        const val BASE_URL_PROPERTY = "mobileassistant.baseUrl"
    }
}
