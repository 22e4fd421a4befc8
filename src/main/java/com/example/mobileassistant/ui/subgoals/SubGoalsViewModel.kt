/*
 * Holds one goal's screen state. loadGoalData keeps the goal's sub-goals and tasks, with deadlines
 * merged in, and reloads them on every dataUpdates signal; publish then turns them into buttons
 * and cards for the current selection and sort. The raw lists live in private fields, so selecting
 * or sorting needs no new request. Changes go through launchAction, and the lists change only when
 * the load loop receives the next update. loadGoalData must run first, because the add actions use
 * its goalId.
 */
package com.example.mobileassistant.ui.subgoals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mobileassistant.data.mapper.DomainMapper.toUi
import com.example.mobileassistant.data.remote.dto.DeadlineDto
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.domain.model.Task
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.model.SubGoalButtonUi
import com.example.mobileassistant.ui.model.TaskCardUi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Порядок карточек задач
enum class SortType { DEFAULT, ALPHABETICAL }

/**
 * One immutable snapshot per change; the screen opens the editor while editingSubGoal is set and
 * each dialog while its flag is true.
 */
data class SubGoalsUiState(
    val goalTitle: String = "",
    val subGoals: List<SubGoalButtonUi> = emptyList(),
    val tasks: List<TaskCardUi> = emptyList(),
    val selectedSubGoalId: Int? = null,
    val editingSubGoal: SubGoalButtonUi? = null,
    val showAddSubGoalDialog: Boolean = false,
    val showAddTaskDialog: Boolean = false,
    val sortType: SortType = SortType.DEFAULT,
    val error: String? = null
)

class SubGoalsViewModel(private val goalRepository: GoalRepository) : ViewModel() {

    private val _state = MutableStateFlow(SubGoalsUiState())
    val state: StateFlow<SubGoalsUiState> = _state.asStateFlow()

    private var goalId = 0
    private var loadJob: Job? = null
    private var subGoals: List<SubGoal> = emptyList()
    private var tasks: List<Task> = emptyList()

    /** Loads the goal's sub-goals, tasks and deadlines, and again on every data change. */
    fun loadGoalData(goalId: Int) {
        this.goalId = goalId
        // Cancelling the previous collector keeps a reload for an earlier goal from writing over
        // this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The title is not edited here, so it is read once, not on every change.
            val title = runCatching { goalRepository.getGoal(goalId)?.title }.getOrNull()
            _state.update { it.copy(goalTitle = title ?: "") }
            // onStart emits once, so the first load happens without waiting for a change;
            // collectLatest cancels a reload still running when a newer signal arrives.
            goalRepository.dataUpdates.onStart { emit(Unit) }.collectLatest {
                // Failures from either request go to state.error, except cancellation from
                // collectLatest, which is not reported.
                runCatching {
                    val (loadedSubGoals, loadedTasks) = goalRepository.getGoalFull(goalId)
                    // A failed deadline request leaves the cards without deadlines, not empty.
                    val deadlines = runCatching { goalRepository.getAllDeadlines() }.getOrDefault(emptyList())
                        .filter { it.goalId == goalId }.associateBy(DeadlineDto::taskId)
                    subGoals = loadedSubGoals
                    tasks = loadedTasks.map { task ->
                        deadlines[task.id]?.let {
                            task.copy(reminderTime = it.reminderTime, daysRemaining = it.daysRemaining, deadlineColor = it.color)
                        } ?: task
                    }
                    _state.update { it.copy(error = null) }
                    publish()
                }.onFailure { e -> if (e !is CancellationException) _state.update { it.copy(error = e.message) } }
            }
        }
    }

    /** Rebuilds the buttons and cards from the loaded data, the selection and the sort order. */
    private fun publish() {
        _state.update { current ->
            val buttons = subGoals.map { subGoal ->
                val own = tasks.filter { it.subGoalId == subGoal.id }
                // A done task counts as 100 whatever its own progress, and the average uses
                // integer division: a done task and one at 40 give (100 + 40) / 2 = 70, and no
                // tasks give 0.
                val progress = if (own.isEmpty()) 0 else own.sumOf { if (it.isDone) 100 else it.progress } / own.size
                subGoal.toUi(progress, own.size, subGoal.id == current.selectedSubGoalId)
            }
            // A task whose sub-goal is not in the list gets an empty title and colour 0.
            val byId = subGoals.associateBy(SubGoal::id)
            val cards = tasks
                .filter { current.selectedSubGoalId == null || it.subGoalId == current.selectedSubGoalId }
                .map { task -> task.toUi(byId[task.subGoalId]?.title ?: "", byId[task.subGoalId]?.color ?: 0) }
            current.copy(
                subGoals = buttons,
                tasks = if (current.sortType == SortType.ALPHABETICAL) cards.sortedBy { it.title.lowercase() } else cards
            )
        }
    }

    /**
     * Each action runs in its own coroutine, and any exception it throws is shown as state.error.
     */
    private fun launchAction(action: suspend () -> Unit) {
        viewModelScope.launch {
            runCatching { action() }.onFailure { e -> _state.update { it.copy(error = e.message) } }
        }
    }

    fun addSubGoal(title: String, color: Int) = launchAction {
        goalRepository.addSubGoal(goalId, title.trim(), color)
        // Runs only after the add succeeds, so on failure the dialog stays open next to the error.
        hideAddSubGoalDialog()
    }

    fun updateSubGoal(subGoalId: Int, title: String, color: Int) = launchAction {
        // first throws when the id is not among the loaded sub-goals, and launchAction reports
        // that as an error.
        val subGoal = subGoals.first { it.id == subGoalId }
        goalRepository.updateSubGoal(subGoal.copy(title = title.trim(), color = color))
    }

    fun deleteSubGoal(subGoalId: Int) = launchAction {
        goalRepository.deleteSubGoal(subGoalId)
        // Dropping the filter keeps the task list from being filtered by an id that no longer
        // exists.
        if (_state.value.selectedSubGoalId == subGoalId) selectSubGoal(null)
    }

    /** Null shows the tasks of every sub-goal. */
    fun selectSubGoal(subGoalId: Int?) {
        // The selection is stored before publish runs, because publish reads it from the current
        // state.
        _state.update { it.copy(selectedSubGoalId = subGoalId) }
        publish()
    }

    fun startEditingSubGoal(subGoal: SubGoalButtonUi) = _state.update { it.copy(editingSubGoal = subGoal) }

    fun stopEditingSubGoal() = _state.update { it.copy(editingSubGoal = null) }

    fun showAddSubGoalDialog() = _state.update { it.copy(showAddSubGoalDialog = true) }

    fun hideAddSubGoalDialog() = _state.update { it.copy(showAddSubGoalDialog = false) }

    fun showAddTaskDialog() = _state.update { it.copy(showAddTaskDialog = true) }

    fun hideAddTaskDialog() = _state.update { it.copy(showAddTaskDialog = false) }

    /** With a deadline, a reminder is created for the new task. */
    fun addTask(subGoalId: Int, title: String, note: String, deadlineTime: Long?, notifyBeforeMinutes: Int) = launchAction {
        goalRepository.addTask(subGoalId, title.trim(), note.trim())
        if (deadlineTime != null) {
            // addTask returns nothing, so the new task is the newest one of its sub-goal.
            val created = goalRepository.getGoalFull(goalId).second
                .filter { it.subGoalId == subGoalId }.maxBy { it.id }
            // If finding the new task or creating the reminder fails, the task stays created and
            // the dialog stays open with the error.
            goalRepository.createReminder(created.id, deadlineTime, notifyBeforeMinutes)
        }
        hideAddTaskDialog()
    }

    fun setSortType(sortType: SortType) {
        _state.update { it.copy(sortType = sortType) }
        publish()
    }
}
