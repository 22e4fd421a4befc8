/*
 * Exercises the repository layer against the BackendStub without any UI. It covers goals,
 * sub-goals, tasks, notes, reminders with their deadline summaries, and the entity mappers and
 * mapping flows on fixed data. JUnit builds a new instance per test, so each test gets its own
 * TestBackend, and tearDown stops its server. Calls act as the current login, so the order of
 * signUp and login inside a test matters.
 */
package com.example.mobileassistant.data

import com.example.mobileassistant.TestBackend
import com.example.mobileassistant.data.local.entity.GoalEntity
import com.example.mobileassistant.data.local.entity.SubGoalEntity
import com.example.mobileassistant.data.local.entity.TaskEntity
import com.example.mobileassistant.data.mapper.DomainMapper
import com.example.mobileassistant.data.mapper.DomainMapper.toDomain
import com.example.mobileassistant.data.mapper.DomainMapper.toEntity
import com.example.mobileassistant.data.mapper.DomainMapper.toUi
import com.example.mobileassistant.data.repository.GoalsMappingFlow
import com.example.mobileassistant.data.repository.SubGoalsMappingFlow
import com.example.mobileassistant.data.repository.TasksMappingFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val backend = TestBackend()
    private val auth = backend.auth
    private val goals = backend.goals

    @After fun tearDown() = backend.stub.stop()

    private fun signUp(name: String) = backend.signUp(name)

    /** Logged in as "anna", with one goal and one sub-goal; returns their ids. */
    private suspend fun goalWithSubGoal(): Pair<Int, Int> {
        // backend.goal signs up and logs in before adding the goal.
        val goalId = backend.goal()
        goals.addSubGoal(goalId, "Грамматика", 0xFF2196F3.toInt())
        // single() also checks that exactly one sub-goal exists.
        return goalId to goals.observeSubGoals(goalId).first().single().id
    }

    @Test fun goalsAddListUpdateCompleteDelete() = runBlocking {
        signUp("anna")
        goals.addGoal(1, "Марафон")
        val goal = goals.observeGoals(1).first().single()
        assertEquals("Марафон", goal.title)
        goals.updateGoal(goal.copy(title = "Полумарафон"))
        goals.markGoalAsCompleted(goal.id)
        // Both the rename and the completion must show in one read.
        val stored = goals.getGoal(goal.id)!!
        assertEquals("Полумарафон" to true, stored.title to stored.isCompleted)
        goals.deleteGoal(goal.id)
        assertEquals(emptyList<Any>(), goals.getGoals(1))

        // Signing up logs in as the new user, who must start with no goals.
        signUp("bob")
        assertEquals(emptyList<Any>(), goals.getGoals(1))
    }

    @Test fun subGoalsAddGetColourUpdateDelete() = runBlocking {
        val (goalId, subGoalId) = goalWithSubGoal()
        // The colour passed to addSubGoal must come back unchanged.
        assertEquals(0xFF2196F3.toInt(), goals.getSubGoalColor(subGoalId))
        goals.updateSubGoal(goals.getSubGoal(subGoalId)!!.copy(title = "Лексика", color = 0xFFFF5722.toInt()))
        assertEquals("Лексика", goals.getSubGoal(subGoalId)!!.title)
        goals.addTask(subGoalId, "Слова")
        // The task added above must go with its sub-goal: after the delete, the goal lists no
        // tasks.
        goals.deleteSubGoal(subGoalId)
        assertNull(goals.getSubGoal(subGoalId))
        assertEquals(emptyList<Any>(), goals.getGoalFull(goalId).second)
    }

    @Test fun tasksAddGetUpdateDeleteAndObserve() = runBlocking {
        val (goalId, subGoalId) = goalWithSubGoal()
        goals.addTask(subGoalId, "Глаголы", "неправильные")
        val task = goals.observeTasks(goalId).first().single()
        // The note given to addTask comes back on the task when it is read with the goal id.
        assertEquals("неправильные", goals.getTask(task.id, goalId)!!.note)
        // Read without a goal id, the same task is expected to be null.
        assertNull(goals.getTask(task.id))
        goals.updateTask(task.copy(title = "Все глаголы", progress = 40))
        assertEquals(40, goals.getTask(task.id, goalId)!!.progress)
        goals.deleteTask(task.id)
        assertEquals(emptyList<Any>(), goals.observeTasks(goalId).first())
    }

    @Test fun notesAddUpdateDelete() = runBlocking {
        val (goalId, subGoalId) = goalWithSubGoal()
        goals.addTask(subGoalId, "Глаголы")
        val taskId = goals.getGoalFull(goalId).second.single().id
        goals.addNote(taskId, "первая")
        val note = goals.getTaskNotes(taskId).single()
        goals.updateNote(note.copy(text = "вторая"))
        // Updating the note also changes the note that the task reports.
        assertEquals("вторая", goals.getTask(taskId, goalId)!!.note)
        goals.deleteNote(note.id)
        assertEquals(emptyList<Any>(), goals.getTaskNotes(taskId))
    }

    @Test fun remindersAndDeadlines() = runBlocking {
        val (goalId, subGoalId) = goalWithSubGoal()
        goals.addTask(subGoalId, "Экзамен")
        val taskId = goals.getGoalFull(goalId).second.single().id
        val day = 86_400_000L
        val reminder = goals.createReminder(taskId, System.currentTimeMillis() + 10 * day, 60)
        // Ten days ahead, the deadline is expected to be green with 10 days remaining.
        assertEquals("green" to 10, goals.getAllDeadlines().single().let { it.color to it.daysRemaining })
        // Moved to half a day ahead with 120 minutes of notice, the deadline is expected to turn
        // red; daysRemaining is not checked then.
        goals.updateReminder(reminder.reminderId, System.currentTimeMillis() + day / 2, false, 120)
        val stored = goals.getRemindersByTask(taskId).single()
        assertEquals(taskId to 120, stored.taskId to stored.notifyBeforeMinutes)
        val deadline = goals.getAllDeadlines().single()
        assertEquals(listOf("red", "Экзамен", "Грамматика", "Выучить язык"),
            listOf(deadline.color, deadline.taskTitle, deadline.subGoalTitle, deadline.goalTitle))

        signUp("bob")
        assertEquals(emptyList<Any>(), goals.getAllDeadlines())
        // Logging back in as the first user makes the delete and the check run as the reminder's
        // owner.
        auth.login("anna", "secret")
        goals.deleteReminder(reminder.reminderId)
        assertEquals(emptyList<Any>(), goals.getRemindersByTask(taskId))
    }

    @Test fun mappersAndMappingFlows() = runBlocking {
        val goal = GoalEntity(1, 7, "Цель", null, true, 1000L)
        // A goal entity must survive the round trip through the domain model when given back its
        // user id 7.
        assertEquals(goal, goal.toDomain().toEntity(7))
        val subGoal = SubGoalEntity(2, 1, "Подцель", 5, false, 0L)
        // createdAt is set to 0 on both sides, so it is left out of the comparison.
        assertEquals(subGoal.copy(createdAt = 0), subGoal.toDomain().toEntity(1).copy(createdAt = 0))
        val task = TaskEntity(3, 2, "Задача", "заметка", true, 80, 0L, 5L)
        assertEquals(task, task.toDomain().toEntity())

        assertEquals(listOf(goal.toDomain()), GoalsMappingFlow(flowOf(listOf(goal))).first())
        assertEquals(listOf(subGoal.toDomain()), SubGoalsMappingFlow(flowOf(listOf(subGoal))).first())
        assertEquals(listOf(task.toDomain()), TasksMappingFlow(flowOf(listOf(task))).first())

        // toUi(50, 2, true) must give progress 50, taskCount 2 and isSelected true, with the
        // sub-goal's id 2.
        val button = subGoal.toDomain().toUi(50, 2, true)
        assertEquals(listOf(2, 50, 2, true), listOf(button.id, button.progress, button.taskCount, button.isSelected))
        // The card takes the sub-goal title passed in, and its subGoalId comes from the task
        // entity's second field, here 2.
        val card = DomainMapper.task.toUi(task.toDomain(), "Подцель", 5)
        assertEquals(listOf("Задача", "заметка", "Подцель", 2), listOf(card.title, card.note, card.subGoalTitle, card.subGoalId))
    }
}
