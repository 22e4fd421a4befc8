package unnamed

import com.example.mobileassistant.data.remote.dto.ReminderDto
import com.example.mobileassistant.domain.model.Note
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.domain.model.Task

/**
 * What the task detail screen shows and edits. isCompleted is the edited done flag, isDone the
 * stored one; the other edits set isModified. task, savedNote and savedReminder are what was loaded,
 * so that saving knows what to update.
 */
data class TaskDetailState(
    val taskId: Int = 0,
    val title: String = "",
    val progress: Int = 0,
    val note: String = "",
    val isCompleted: Boolean = false,
    val isDone: Boolean = false,
    val subGoalId: Int = 0,
    val subGoals: List<SubGoal> = emptyList(),
    val reminderTime: Long? = null,
    val notifyBeforeMinutes: Int = 1440,
    val isModified: Boolean = false,
    val isSaving: Boolean = false,
    val isDeleting: Boolean = false,
    val shouldClose: Boolean = false,
    val error: String? = null,
    val task: Task? = null,
    val savedNote: Note? = null,
    val savedReminder: ReminderDto? = null
)
