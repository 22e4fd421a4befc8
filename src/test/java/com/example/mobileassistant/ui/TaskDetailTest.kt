/*
 * Runs the task detail screen end to end under Robolectric against the in-process backend. Each
 * test starts from a goal with sub-goals "Грамматика" and "Лексика" and a task "Глаголы" under the
 * first one, then launches the app and opens the goal and the task. Tests act through visible
 * texts and content descriptions, save, and check the screen and what backend.goals reads back.
 * Every click calls rule.waitForText on its text first, so that steps do not run ahead of the
 * screen.
 */
package com.example.mobileassistant.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.mobileassistant.TestBackend
import com.example.mobileassistant.domain.model.Task
import com.example.mobileassistant.pickDateTime
import com.example.mobileassistant.waitForGone
import com.example.mobileassistant.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A task opened from its goal's sub-goals in the app started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the deadline button holds a cross beside its date
class TaskDetailTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val backend = TestBackend()
    /**
     * JUnit builds a new instance for each test, so every test gets its own TestBackend and goal.
     */
    private val goalId = backend.goal()
    private var taskId = 0

    @Before fun setUp() = runBlocking {
        backend.goals.addSubGoal(goalId, "Грамматика")
        backend.goals.addSubGoal(goalId, "Лексика")
        // The first element of the pair is the sub-goal list, so the task goes under "Грамматика",
        // which movesToAnotherSubGoal depends on.
        backend.goals.addTask(backend.goals.getGoalFull(goalId).first.first().id, "Глаголы", "неправильные")
        // single() fails the setup if the goal holds any task other than the one just added.
        taskId = backend.goals.getGoalFull(goalId).second.single().id
        backend.launchApp()
        click("Выучить язык")
        openTask()
    }

    /**
     * Stops the server that the backend started, once per test.
     */
    @After fun tearDown() = backend.stub.stop()

    private fun click(text: String) {
        rule.waitForText(text)
        rule.onNodeWithText(text).performClick()
    }

    private fun openTask(title: String = "Глаголы") {
        click(title)
        // The detail screen is taken as open only once both the "Прогресс:" label and the title
        // are shown.
        rule.waitForText("Прогресс:", substring = true)
        rule.waitForText(title)
    }

    private fun save() {
        click("Сохранить")
        // Saving counts as done once the "Добавить задачу" text is shown.
        rule.waitForText("Добавить задачу")
    }

    /**
     * The !! makes a test fail at once if the task is gone from the backend.
     */
    private fun stored(): Task = runBlocking { backend.goals.getTask(taskId, goalId)!! }

    private fun reminders() = runBlocking { backend.goals.getRemindersByTask(taskId) }

    @Test fun editAndSaveShowsOnSubGoalsAndServer() {
        rule.onNodeWithText("Глаголы").performTextReplacement("Все глаголы")
        rule.onNodeWithText("неправильные").performTextReplacement("выучить 50")
        save()
        rule.waitForText("Все глаголы")
        rule.onNodeWithText("выучить 50", substring = true).assertExists()
        assertEquals("Все глаголы" to "выучить 50", stored().let { it.title to it.note })
    }

    @Test fun deadlineSetChangedAndCleared() {
        click("Срок")
        // The month argument is zero-based: 0 shows as 10.01.2099 08:00, and 1 shows as 11.02.2099
        // below.
        rule.pickDateTime(2099, 0, 10, 8, 0)
        click("За 24ч")
        click("За 2ч")
        save()
        rule.waitForText("Срок: 10.01.2099 08:00", substring = true)
        // Switching the notice from "За 24ч" to "За 2ч" stores 2 × 60 = 120 minutes.
        assertEquals(120, reminders().single().notifyBeforeMinutes)

        openTask()
        // The deadline button shows the set date, and clicking it opens the picker again.
        click("10.01.2099 08:00")
        rule.pickDateTime(2099, 1, 11, 9, 15)
        save()
        rule.waitForText("Срок: 11.02.2099 09:15", substring = true)
        // Changing the deadline must keep exactly one reminder rather than add a second one.
        assertEquals(1, reminders().size)

        openTask()
        rule.onNodeWithContentDescription("Убрать срок").performClick()
        save()
        assertEquals(emptyList<Any>(), reminders())
    }

    @Test fun movesToAnotherSubGoal() {
        click("Грамматика")
        click("Лексика")
        save()
        rule.waitForText("Лексика ·", substring = true)
        val lexis = runBlocking { backend.goals.getGoalFull(goalId).first.single { it.title == "Лексика" } }
        assertEquals(lexis.id, stored().subGoalId)
    }

    @Test fun toggleDoneIsSaved() {
        rule.onNodeWithContentDescription("Завершить задачу").performClick()
        save()
        rule.waitForText("✓ Глаголы")
        assertNotNull(stored().completedAt)
    }

    @Test fun deleteRemovesTheTask() {
        click("Удалить")
        rule.waitForText("Добавить задачу")
        rule.waitForGone("Глаголы")
        // The second element of the pair is the goal's task list, which must now be empty.
        assertEquals(emptyList<Any>(), runBlocking { backend.goals.getGoalFull(goalId).second })
    }

    /**
     * Save is enabled only while the edited task differs from the stored one, so toggling done
     * twice disables it again.
     */
    @Test fun saveIsDisabledWithNothingChanged() {
        rule.onNodeWithText("Сохранить").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Завершить задачу").performClick()
        rule.onNodeWithText("Сохранить").assertIsEnabled()
        rule.onNodeWithContentDescription("Завершить задачу").performClick()
        rule.onNodeWithText("Сохранить").assertIsNotEnabled()
    }
}
