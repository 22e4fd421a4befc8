/*
 * Defines the data contract for a hierarchy where goals belong to a user, sub-goals to a goal,
 * tasks to a sub-goal, and notes and reminders to a task. Callers either collect the observe Flows
 * or fetch snapshots through the suspend methods. dataUpdates emits a bare Unit signal to re-read
 * data. Reminders and deadlines come back as remote DTO types, not domain models.
 */
package com.example.mobileassistant.domain.model.repository

import com.example.mobileassistant.data.remote.dto.DeadlineDto
import com.example.mobileassistant.data.remote.dto.ReminderDto
import com.example.mobileassistant.domain.model.Goal
import com.example.mobileassistant.domain.model.Note
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

interface GoalRepository {

    // Flows
    fun observeSubGoals(goalId: Int): Flow<List<SubGoal>>
    fun observeTasks(goalId: Int): Flow<List<Task>>
    fun observeGoals(userId: Int): Flow<List<Goal>>

    // Создание цели
    suspend fun addGoal(
        userId: Int,
        title: String,
        description: String? = null
    )

    /**
     * One-shot counterpart of observeGoals, for callers that need a snapshot rather than a stream.
     */
    suspend fun getGoals(userId: Int): List<Goal>

    // Подцели
    suspend fun addSubGoal(
        goalId: Int,
        title: String,
        color: Int = 0xFF4CAF50.toInt() // Дефолтный зеленый цвет
    )

    suspend fun getSubGoal(subGoalId: Int): SubGoal?

    suspend fun getSubGoalColor(subGoalId: Int): Int?

    //  Задачи
    suspend fun addTask(
        subGoalId: Int,           // subGoalId (обязательный, так как задача принадлежит SubGoal)
        title: String,
        note: String = ""
    )

    suspend fun updateTask(task: Task) // Обновление задачи

    suspend fun deleteTask(taskId: Int)

    suspend fun getTaskNotes(taskId: Int): List<Note>

    suspend fun addNote(taskId: Int, text: String)

    suspend fun updateNote(note: Note)

    suspend fun deleteNote(noteId: Int)

    // Напоминания и дедлайны
    suspend fun createReminder(
        taskId: Int,
        reminderTime: Long,
        notifyBeforeMinutes: Int = 1440
    ): ReminderDto

    /**
     * Unlike createReminder, this returns nothing. Omitting notifyBeforeMinutes passes 1440 (24
     * hours), not the reminder's earlier value.
     */
    suspend fun updateReminder(
        reminderId: Int,
        reminderTime: Long,
        isCompleted: Boolean,
        notifyBeforeMinutes: Int = 1440
    )

    suspend fun deleteReminder(reminderId: Int)

    suspend fun getRemindersByTask(taskId: Int): List<ReminderDto>
    /**
     * Takes no user or goal id, unlike the other read methods here.
     */
    suspend fun getAllDeadlines(): List<DeadlineDto>

    // Обновление структуры целей
    suspend fun updateGoal(goal: Goal)

    suspend fun updateSubGoal(subGoal: SubGoal)

    // Удаление
    suspend fun deleteGoal(goalId: Int)

    suspend fun deleteSubGoal(subGoalId: Int)

    // Возвращает подцели и задачи в рамках цели
    suspend fun getGoalFull(goalId: Int): Pair<List<SubGoal>, List<Task>>

    /**
     * goalId defaults to null, so a task can be requested by its own id alone.
     */
    suspend fun getTask(taskId: Int, goalId: Int? = null): Task?

    suspend fun getGoal(goalId: Int): Goal?

    suspend fun markGoalAsCompleted(goalId: Int)

    // Обновления данных
    val dataUpdates: SharedFlow<Unit>
}
