/*
 * Checks a goal's sub-goals and tasks through the UI: creating, filtering by selection, editing,
 * deleting, deadlines, sorting and blank-title checks. The constructor signs up a user and creates
 * one goal, so each test starts logged in. open launches the app and enters that goal. The add
 * helpers wait for each dialog to close and its title to appear, and some checks read the
 * repository to confirm what reached the server.
 */
package com.example.mobileassistant.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import com.example.mobileassistant.TestBackend
import com.example.mobileassistant.pickDateTime
import com.example.mobileassistant.waitForGone
import com.example.mobileassistant.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A goal's sub-goals in the app started from MainActivity, at Robolectric's default screen size. */
@RunWith(RobolectricTestRunner::class)
class SubGoalsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val backend = TestBackend()
    /**
     * This runs while each test instance is built, before any test body.
     */
    private val goalId = backend.goal()

    @After fun tearDown() = backend.stub.stop()

    private fun open() {
        backend.launchApp()
        openGoal()
    }

    /** Taps the goal in the list and waits for its sub-goals, failing if an error line shows meanwhile. */
    private fun openGoal(shown: String = "Подцель") {
        // After a back press the sub-goal screen may still be shown; waiting for its Подцель
        // button to vanish keeps the tap on the goals list.
        rule.waitForGone("Подцель")
        rule.waitForText("Выучить язык")
        rule.onNodeWithText("Выучить язык").performClick()
        rule.waitUntil(10_000) {
            // The assertion throws out of waitUntil as soon as such text appears, instead of
            // waiting out the timeout.
            assertEquals(0, rule.onAllNodesWithText("cancel", substring = true, ignoreCase = true).fetchSemanticsNodes().size)
            rule.onAllNodesWithText(shown).fetchSemanticsNodes().isNotEmpty()
        }
    }

    private fun addSubGoal(title: String, colour: String? = null) {
        rule.onNodeWithText("Подцель").performClick()
        rule.onNodeWithText("Название подцели").performTextInput(title)
        // A colour is picked by its content description only when one is given.
        colour?.let { rule.onNodeWithContentDescription(it).performClick() }
        rule.onNodeWithText("Создать").performClick()
        rule.waitForGone("Название подцели")
        rule.waitForText(title)
    }

    private fun addTask(title: String) {
        rule.onNodeWithText("Добавить задачу").performClick()
        rule.onNodeWithText("Название задачи").performTextInput(title)
        rule.onNodeWithText("Добавить").performClick()
        rule.waitForGone("Название задачи")
        rule.waitForText(title)
    }

    @Test fun subGoalWithTwoTasksShowsCountAndProgressAndOpensATask() {
        open()
        addSubGoal("Грамматика")
        addTask("Глаголы")
        addTask("Времена")
        // The first task is set to 100 directly on the server, so the screen must reload to show
        // the change.
        val task = runBlocking { backend.goals.getGoalFull(goalId).second.first() }
        runBlocking { backend.goals.updateTask(task.copy(progress = 100)) }
        rule.onNodeWithContentDescription("Назад").performClick()
        // Reopening the goal reloads it: two tasks at 100 and 0 percent give Задач: 2 · 50%.
        openGoal("Задач: 2 · 50%")
        rule.onNodeWithText("Глаголы").performClick()
        rule.waitForText("Прогресс:", substring = true)
    }

    @Test fun selectingFiltersAndSelectingAgainShowsAll() {
        open()
        addSubGoal("Грамматика")
        addSubGoal("Лексика")
        addTask("Глаголы")
        rule.onNodeWithText("Лексика").performClick()
        // Selecting Лексика filters the list, so the earlier task disappears, and the task added
        // now appears under the filter.
        rule.waitForGone("Глаголы")
        addTask("Слова")
        rule.onNodeWithText("Слова").assertExists()
        rule.onNodeWithText("Лексика").performClick()
        // Selecting the same sub-goal again clears the filter.
        rule.waitForText("Глаголы")
    }

    @Test fun editRenamesRecoloursAndDeletes() {
        open()
        addSubGoal("Грамматика")
        addTask("Глаголы")
        // A long press opens the edit dialog.
        rule.onNodeWithText("Грамматика").performTouchInput { longClick() }
        rule.onNodeWithText("Название подцели").performTextReplacement("Вся Грамматика")
        rule.onNodeWithContentDescription("Синий").performClick()
        rule.onNodeWithText("Сохранить").performClick()
        rule.waitForText("Вся Грамматика")
        val subGoal = runBlocking { backend.goals.getGoalFull(goalId).first.single() }
        // The colour chosen as Синий must be stored as 0xFF2196F3.
        assertEquals("Вся Грамматика" to 0xFF2196F3.toInt(), subGoal.title to subGoal.color)

        rule.onNodeWithText("Вся Грамматика").performTouchInput { longClick() }
        rule.onNodeWithText("Удалить подцель").performClick()
        // Deleting the sub-goal takes its task with it, on screen and on the server.
        rule.waitForGone("Глаголы")
        assertEquals(emptyList<Any>(), runBlocking { backend.goals.getGoalFull(goalId).second })
    }

    @Test fun taskWithDeadlineShowsItOnItsCard() {
        open()
        addSubGoal("Грамматика")
        rule.onNodeWithText("Добавить задачу").performClick()
        rule.onNodeWithText("Название задачи").performTextInput("Экзамен")
        rule.onNodeWithText("Установить срок").performClick()
        // Months are zero-based in DatePickerDialog, so 5 appears as 06 in the expected 20.06.2099
        // 09:30.
        rule.pickDateTime(2099, 5, 20, 9, 30)
        rule.onNodeWithText("За 2ч").performClick()
        rule.onNodeWithText("Добавить").performClick()
        rule.waitForGone("Название задачи")
        rule.waitForText("Срок: 20.06.2099 09:30 (дней:", substring = true)
        val taskId = runBlocking { backend.goals.getGoalFull(goalId).second.single().id }
        // The За 2ч option is expected to store 120 minutes of notice.
        assertEquals(120, runBlocking { backend.goals.getRemindersByTask(taskId).single().notifyBeforeMinutes })
    }

    @Test fun sortsAlphabeticallyAndBack() {
        open()
        addSubGoal("Грамматика")
        addTask("Яблоко")
        addTask("Арбуз")
        // A smaller y means higher on the screen.
        fun top(title: String) = rule.onNodeWithText(title).fetchSemanticsNode().positionInRoot.y
        // By default, tasks keep the order in which they were added.
        assert(top("Яблоко") < top("Арбуз"))
        rule.onNodeWithContentDescription("Сортировка").performClick()
        rule.onNodeWithText("По алфавиту").performClick()
        // Alphabetical order puts Арбуз first; this wait uses the rule's default timeout.
        rule.waitUntil { top("Арбуз") < top("Яблоко") }
        rule.onNodeWithContentDescription("Сортировка").performClick()
        rule.onNodeWithText("По умолчанию").performClick()
        rule.waitUntil { top("Яблоко") < top("Арбуз") }
    }

    @Test fun confirmIsDisabledForBlankTitle() {
        open()
        rule.onNodeWithText("Подцель").performClick()
        rule.onNodeWithText("Создать").assertIsNotEnabled()
        rule.onNodeWithText("Название подцели").performTextInput("   ")
        rule.onNodeWithText("Создать").assertIsNotEnabled()
        // Input appends, so the title becomes three spaces followed by Г, which is no longer
        // blank.
        rule.onNodeWithText("Название подцели").performTextInput("Г")
        rule.onNodeWithText("Создать").assertIsEnabled().performClick()
        rule.waitForText("Задач: 0 · 0%")
        rule.onNodeWithText("Добавить задачу").performClick()
        rule.onNodeWithText("Добавить").assertIsNotEnabled()
        rule.onNodeWithText("Название задачи").performTextInput(" ")
        rule.onNodeWithText("Добавить").assertIsNotEnabled()
    }
}
