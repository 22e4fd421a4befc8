/*
 * Test helpers shared by the Robolectric tests. TestBackend starts the BackendStub as soon as it
 * is constructed and builds auth and goal repositories on its URL. The ComposeTestRule extensions
 * wait for text to appear or vanish and answer the platform date and time pickers in order.
 */
package com.example.mobileassistant

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.mobileassistant.data.local.TokenManager
import com.example.mobileassistant.data.remote.AuthApiClient
import com.example.mobileassistant.data.remote.GoalApiClient
import com.example.mobileassistant.data.repository.ApiGoalRepository
import com.example.mobileassistant.data.repository.AuthRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.BackendStub

/** A backend stand-in on a free loopback port, with repositories that talk to it. */
class TestBackend {
    val stub = BackendStub()
    val baseUrl = stub.start()
    val tokens = TokenManager(ApplicationProvider.getApplicationContext())
    val auth = AuthRepositoryImpl(AuthApiClient(baseUrl), tokens)
    /**
     * The token is read through a lambda, so the client can use the token of whichever user logged
     * in last.
     */
    val goals = ApiGoalRepository(GoalApiClient(baseUrl) { tokens.getToken() })

    /** Starts the app from MainActivity, pointed at this stand-in. */
    fun launchApp(): ActivityScenario<MainActivity> {
        // The property is set before launch so it is already in place when MainActivity starts.
        System.setProperty(MainActivity.BASE_URL_PROPERTY, baseUrl)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Every test user gets the same password and is left logged in; getOrThrow fails the test on
     * any error.
     */
    fun signUp(name: String) = runBlocking {
        auth.register(name, "$name@mail.example", "secret", true).getOrThrow()
        auth.login(name, "secret").getOrThrow().user
    }

    /** Logged in as a new user with one goal; returns its id. */
    fun goal(title: String = "Выучить язык", user: String = "anna"): Int = runBlocking {
        signUp(user)
        goals.addGoal(1, title)
        // single() throws unless exactly one goal is listed.
        goals.getGoals(1).single().id
    }
}

/**
 * Polls for up to 10 seconds and throws on timeout.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForGone(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Answers the date picker, then the time picker that follows it. */
fun ComposeTestRule.pickDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
        updateDate(year, month, day)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    // Idling the main looper lets the time picker, opened by the date picker's OK button, appear
    // before it is looked up.
    shadowOf(Looper.getMainLooper()).idle()
    (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
        updateTime(hour, minute)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    waitForIdle()
}
