/*
 * Holds the task detail state and turns screen edits into repository calls. loadTask fills the
 * state, and the edit setters change it and set isModified. saveTask writes only what differs from
 * the loaded task, note and reminder, then sets shouldClose, and deleteTask ends the same way. All
 * repository work runs in viewModelScope, and failures reach the screen as error text rather than
 * as exceptions.
 */
package com.example.mobileassistant.ui.taskdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mobileassistant.domain.model.repository.GoalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.TaskDetailState

class TaskDetailViewModel(private val goalRepository: GoalRepository) : ViewModel() {

    private val _state = MutableStateFlow(TaskDetailState())
    val state: StateFlow<TaskDetailState> = _state.asStateFlow()

    /** Loads the task with its note (the first one), its reminder and the goal's sub-goals. */
    fun loadTask(taskId: Int, goalId: Int?) {
        viewModelScope.launch {
            runCatching {
                // A missing task throws through error(), so its message becomes the state's error
                // and the rest of the previous state is kept.
                val task = goalRepository.getTask(taskId, goalId) ?: error("Задача не найдена")
                // Without a goal id no sub-goals are read; with one, only the first emission of
                // the flow is taken.
                val subGoals = goalId?.let { goalRepository.observeSubGoals(it).first() } ?: emptyList()
                val note = goalRepository.getTaskNotes(taskId).firstOrNull()
                val reminder = goalRepository.getRemindersByTask(taskId).firstOrNull()
                // A successful load replaces the whole state, so isModified, error and the busy
                // flags return to their defaults. Both done flags start from the stored isDone,
                // and with no reminder notifyBeforeMinutes is 1440.
                TaskDetailState(
                    taskId = task.id,
                    title = task.title,
                    progress = task.progress,
                    note = note?.text ?: "",
                    isCompleted = task.isDone,
                    isDone = task.isDone,
                    subGoalId = task.subGoalId,
                    subGoals = subGoals,
                    reminderTime = reminder?.reminderTime,
                    notifyBeforeMinutes = reminder?.notifyBeforeMinutes ?: 1440,
                    task = task,
                    savedNote = note,
                    savedReminder = reminder
                )
            }.onSuccess { loaded -> _state.value = loaded }
                .onFailure { e -> _state.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Every field setter goes through here, so any edit marks the state modified after the change
     * is applied.
     */
    private fun edit(change: TaskDetailState.() -> TaskDetailState) =
        _state.update { it.change().copy(isModified = true) }

    fun updateTitle(title: String) = edit { copy(title = title) }

    fun updateNote(note: String) = edit { copy(note = note) }

    fun updateProgress(progress: Int) = edit { copy(progress = progress) }

    fun setSubGoal(subGoalId: Int) = edit { copy(subGoalId = subGoalId) }

    fun setDeadline(time: Long) = edit { copy(reminderTime = time) }

    fun clearDeadline() = edit { copy(reminderTime = null) }

    fun setNotifyBeforeMinutes(minutes: Int) = edit { copy(notifyBeforeMinutes = minutes) }

    /** Not an edit of its own: save compares isCompleted with the stored isDone. */
    fun toggleCompleted() = _state.update { it.copy(isCompleted = !it.isCompleted) }

    /** Stores the task, its note and its reminder, then asks the screen to close. */
    fun saveTask() {
        // The values are read once here, so edits made while the save runs are not written.
        val current = _state.value
        // With no loaded task, as before loadTask finishes or after resetState, nothing happens
        // and isSaving stays false.
        val task = current.task ?: return
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            runCatching {
                // A task that stays done keeps its completedAt, a newly done task gets the current
                // time, and an undone task gets null.
                val completedAt = if (current.isCompleted) task.completedAt ?: System.currentTimeMillis() else null
                goalRepository.updateTask(
                    task.copy(
                        title = current.title.trim(),
                        progress = current.progress,
                        subGoalId = current.subGoalId,
                        isDone = current.isCompleted,
                        completedAt = completedAt
                    )
                )
                val note = current.savedNote
                // A note is added only when none was loaded and the text is not blank. A loaded
                // note is updated whenever its text differs, even when the new text is empty.
                when {
                    note == null && current.note.isNotBlank() -> goalRepository.addNote(task.id, current.note)
                    note != null && note.text != current.note -> goalRepository.updateNote(note.copy(text = current.note))
                }
                val reminderTime = current.reminderTime
                val reminder = current.savedReminder
                // Example: setting a deadline where none was stored creates a reminder, and
                // clearing one deletes it. When both exist and the time or notifyBeforeMinutes
                // changed, the reminder is updated and keeps its isCompleted; otherwise no call is
                // made.
                when {
                    reminderTime != null && reminder == null ->
                        goalRepository.createReminder(task.id, reminderTime, current.notifyBeforeMinutes)
                    reminderTime == null && reminder != null -> goalRepository.deleteReminder(reminder.reminderId)
                    reminderTime != null && reminder != null &&
                        (reminderTime != reminder.reminderTime || current.notifyBeforeMinutes != reminder.notifyBeforeMinutes) ->
                        goalRepository.updateReminder(reminder.reminderId, reminderTime, reminder.isCompleted, current.notifyBeforeMinutes)
                }
            }.onSuccess { _state.update { it.copy(isSaving = false, shouldClose = true) } }
                .onFailure { e -> _state.update { it.copy(isSaving = false, error = e.message) } }
        }
    }

    fun deleteTask() {
        val taskId = _state.value.taskId
        _state.update { it.copy(isDeleting = true) }
        viewModelScope.launch {
            runCatching { goalRepository.deleteTask(taskId) }
                .onSuccess { _state.update { it.copy(isDeleting = false, shouldClose = true) } }
                .onFailure { e -> _state.update { it.copy(isDeleting = false, error = e.message) } }
        }
    }

    fun resetState() {
        // Replacing the state with defaults drops task, savedNote and savedReminder, so saveTask
        // does nothing until the next loadTask.
        _state.value = TaskDetailState()
    }
}
