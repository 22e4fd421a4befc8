/*
 * Implements the goal repository over a remote API client. Reads call the client and map DTOs to
 * domain models, and writes call the client and then send a change signal on dataUpdates. Goal
 * lists are cached in a state flow that refreshGoals overwrites. Sub-goals and tasks are not
 * cached: observeSubGoals and observeTasks fetch them again each time dataUpdates emits. Goal
 * mutations reload the cache before signalling, while other mutations only signal, and reminder
 * and deadline calls hand back the client's DTOs unmapped.
 */
package com.example.mobileassistant.data.repository

import android.util.Log
import com.example.mobileassistant.data.remote.GoalApiClient
import com.example.mobileassistant.data.remote.dto.DeadlineDto
import com.example.mobileassistant.data.remote.dto.GoalDto
import com.example.mobileassistant.data.remote.dto.NoteDto
import com.example.mobileassistant.data.remote.dto.ReminderDto
import com.example.mobileassistant.data.remote.dto.SubGoalDto
import com.example.mobileassistant.data.remote.dto.TaskDto
import com.example.mobileassistant.domain.model.Goal
import com.example.mobileassistant.domain.model.Note
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.domain.model.Task
import com.example.mobileassistant.domain.model.repository.GoalRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Goal repository backed by the remote API.
 *
 * A task's note is taken from the first element of the notes returned for that task.
 */
class ApiGoalRepository(
    internal val goalApiClient: GoalApiClient = GoalApiClient()
) : GoalRepository {

    /**
     * Holds the last list written by refreshGoals and starts empty. getGoal reads it as a cache
     * and observeGoals exposes it.
     */
    private val goalsFlow = MutableStateFlow<List<Goal>>(emptyList())
    /**
     * A replay of one means a collector that subscribes after a write still receives the latest
     * signal. emit suspends while a collector has not yet taken the previous value.
     */
    private val _dataUpdates = MutableSharedFlow<Unit>(replay = 1)

    override val dataUpdates: SharedFlow<Unit> = _dataUpdates.asSharedFlow()

    /**
     * The refresh in onStart finishes before the state flow is collected, so a collector's first
     * value is the fresh list rather than the empty initial one. A failing fetch fails the flow.
     */
    override fun observeGoals(userId: Int): Flow<List<Goal>> =
        goalsFlow.asStateFlow().onStart { refreshGoals(userId) }

    /**
     * Each signal triggers a full fetch of the sub-goals. The onStart emit guarantees a first load
     * before any write has happened. Once a write has occurred, the replayed signal follows that
     * first emit, so a new collector fetches twice. Client errors are not caught and end the flow.
     */
    override fun observeSubGoals(goalId: Int): Flow<List<SubGoal>> =
        dataUpdates.onStart { emit(Unit) }.let { updates ->
            flow {
                updates.collect {
                    val subGoals = goalApiClient.getSubGoals(goalId).map { it.toDomain() }
                    emit(subGoals)
                }
            }
        }
    /**
     * Uses the same trigger as observeSubGoals, but the fetch runs inside map. Unlike getGoalFull
     * and getTask, no notes are fetched here.
     */
    override fun observeTasks(goalId: Int): Flow<List<Task>> =
        dataUpdates.onStart { emit(Unit) }.map { goalApiClient.getTasksByGoal(goalId).map { it.toDomain() } }

    override suspend fun getGoals(userId: Int): List<Goal> = refreshGoals(userId)

    /**
     * Looks in the cached list first. On a miss it refreshes with user id 1, searches the new
     * list, and returns null if the goal is still absent.
     */
    override suspend fun getGoal(goalId: Int): Goal? {
        val cached = goalsFlow.value.find { it.id == goalId }
        if (cached != null) return cached
        val uid = 1
        val goals = refreshGoals(uid)
        return goals.find { it.id == goalId }
    }

    /**
     * Failures fetching sub-goals or tasks propagate, but a failed note fetch only gives that one
     * task an empty note. Notes are fetched with one request per task, so a goal with 10 tasks
     * costs 12 calls.
     */
    override suspend fun getGoalFull(goalId: Int): Pair<List<SubGoal>, List<Task>> {
        val subGoals = goalApiClient.getSubGoals(goalId).map { it.toDomain() }
        val tasksDto = goalApiClient.getTasksByGoal(goalId)
        val tasks = tasksDto.map { dto ->
            val notes = try { goalApiClient.getNotesByTask(dto.taskId) } catch (_: Exception) { emptyList<NoteDto>() }
            dto.toDomain().copy(note = notes.firstOrNull()?.note ?: "")
        }
        return subGoals to tasks
    }

    override suspend fun addGoal(userId: Int, title: String, description: String?) {
        val now = System.currentTimeMillis()
        val dto = GoalDto(
            goalId = 0,
            userId = userId,
            title = title,
            description = description,
            isCompleted = false,
            createdAt = now,
            updatedAt = now
        )
        goalApiClient.createGoal(dto)
        // Reloads the cache so the new goal appears in observeGoals before the signal is sent.
        refreshAndNotify(userId)
    }

    override suspend fun updateGoal(goal: Goal) {
        // updatedAt is stamped here, so any value the caller set is replaced.
        val updated = goal.copy(updatedAt = System.currentTimeMillis())
        goalApiClient.updateGoal(GoalDto.fromDomain(updated))
        refreshAndNotify(goal.userId)
    }

    override suspend fun updateSubGoal(subGoal: SubGoal) {
        goalApiClient.updateSubGoal(SubGoalDto.fromDomain(subGoal))
        _dataUpdates.emit(Unit)
    }

    override suspend fun deleteGoal(goalId: Int) {
        goalApiClient.deleteGoal(goalId)
        val uid = 1
        refreshAndNotify(uid)
    }

    override suspend fun deleteSubGoal(subGoalId: Int) {
        goalApiClient.deleteSubGoal(subGoalId)
        _dataUpdates.emit(Unit)
    }

    /**
     * If the goal is neither cached nor returned by the refresh, this returns without doing
     * anything. The updatedAt set here is stamped again by updateGoal.
     */
    override suspend fun markGoalAsCompleted(goalId: Int) {
        val goal = getGoal(goalId) ?: return
        updateGoal(goal.copy(isCompleted = true, updatedAt = System.currentTimeMillis()))
    }

    override suspend fun addTask(subGoalId: Int, title: String, note: String) {
        val now = System.currentTimeMillis()
        val taskDto = TaskDto(
            taskId = 0,
            subGoalId = subGoalId,
            title = title,
            progress = 0,
            isDone = false,
            createdAt = now,
            updatedAt = now,
            completedAt = null
        )
        val createdTask = goalApiClient.createTask(taskDto)
        // Empty or whitespace-only text creates no note. The note uses the id of the task returned
        // by createTask, so it can only be created after the task.
        if (note.isNotBlank()) {
            val noteDto = NoteDto(
                noteId = 0,
                taskId = createdTask.taskId,
                note = note,
                createdAt = now,
                updatedAt = null
            )
            goalApiClient.createNote(noteDto)
        }
        // Emitted once after both calls, so observers refetch only after the note exists.
        _dataUpdates.emit(Unit)
    }

    override suspend fun addSubGoal(goalId: Int, title: String, color: Int) {
        val dto = SubGoalDto(
            subGoalId = 0,
            goalId = goalId,
            title = title,
            color = color,
            isCompleted = false,
            createdAt = System.currentTimeMillis()
        )
        goalApiClient.createSubGoal(dto)
        _dataUpdates.emit(Unit)
    }

    override suspend fun updateTask(task: Task) {
        goalApiClient.updateTask(TaskDto.fromDomain(task))
        _dataUpdates.emit(Unit)
    }

    override suspend fun deleteTask(taskId: Int) {
        goalApiClient.deleteTask(taskId)
        _dataUpdates.emit(Unit)
    }

    override suspend fun getTaskNotes(taskId: Int): List<Note> =
        goalApiClient.getNotesByTask(taskId).map { it.toDomain() }

    override suspend fun addNote(taskId: Int, text: String) {
        val dto = NoteDto(
            noteId = 0,
            taskId = taskId,
            note = text,
            createdAt = System.currentTimeMillis(),
            updatedAt = null
        )
        goalApiClient.createNote(dto)
        _dataUpdates.emit(Unit)
    }

    override suspend fun updateNote(note: Note) {
        goalApiClient.updateNote(NoteDto.fromDomain(note))
        _dataUpdates.emit(Unit)
    }

    override suspend fun deleteNote(noteId: Int) {
        goalApiClient.deleteNote(noteId)
        _dataUpdates.emit(Unit)
    }

    /**
     * Yields null when the sub-goal fetch throws, because getSubGoal turns any exception into
     * null.
     */
    override suspend fun getSubGoalColor(subGoalId: Int): Int? =
        getSubGoal(subGoalId)?.color

    override suspend fun getTask(taskId: Int, goalId: Int?): Task? {
        // Tasks are found only through their goal's task list, so without a goal id no request is
        // made.
        if (goalId == null) return null
        return try {
            val tasks = goalApiClient.getTasksByGoal(goalId)
            // This return exits getTask with null when the goal has no task with this id.
            val task = tasks.find { it.taskId == taskId } ?: return null
            val notes = goalApiClient.getNotesByTask(taskId)
            val note = notes.firstOrNull()?.note ?: ""
            task.toDomain().copy(note = note)
        } catch (e: Exception) {
            Log.e("ApiGoalRepository", "getTask($taskId, goal=$goalId): ${e.message}")
            null
        }
    }

    override suspend fun getSubGoal(subGoalId: Int): SubGoal? =
        try {
            goalApiClient.getSubGoal(subGoalId).toDomain()
        } catch (e: Exception) {
            null
        }

    // ────── Reminder methods ──────

    override suspend fun getAllDeadlines(): List<DeadlineDto> =
        goalApiClient.getAllDeadlines()

    override suspend fun getRemindersByTask(taskId: Int): List<ReminderDto> =
        goalApiClient.getRemindersByTask(taskId)

    override suspend fun createReminder(taskId: Int, reminderTime: Long, notifyBeforeMinutes: Int): ReminderDto {
        val dto = ReminderDto(
            taskId = taskId,
            reminderTime = reminderTime,
            isCompleted = false,
            notifyBeforeMinutes = notifyBeforeMinutes
        )
        // The created reminder is taken from the client before the signal is sent, and is returned
        // after it.
        val created = goalApiClient.createReminder(dto)
        _dataUpdates.emit(Unit)
        return created
    }

    override suspend fun updateReminder(reminderId: Int, reminderTime: Long, isCompleted: Boolean, notifyBeforeMinutes: Int) {
        val dto = ReminderDto(
            reminderId = reminderId,
            taskId = 0,
            reminderTime = reminderTime,
            isCompleted = isCompleted,
            notifyBeforeMinutes = notifyBeforeMinutes
        )
        goalApiClient.updateReminder(reminderId, dto)
        _dataUpdates.emit(Unit)
    }

    override suspend fun deleteReminder(reminderId: Int) {
        goalApiClient.deleteReminder(reminderId)
        _dataUpdates.emit(Unit)
    }

    /**
     * The cache is replaced before the signal is sent, so anything that reacts to dataUpdates and
     * then reads goalsFlow sees the new list.
     */
    private suspend fun refreshAndNotify(userId: Int) {
        refreshGoals(userId)
        _dataUpdates.emit(Unit)
    }

    /**
     * Replaces the whole cached list with the client's result and returns the same list.
     * Exceptions from the client leave the previous cache in place.
     */
    private suspend fun refreshGoals(userId: Int): List<Goal> {
        val response = goalApiClient.getGoals()
        val goals = response.map { it.toDomain() }
        goalsFlow.value = goals
        return goals
    }
}
