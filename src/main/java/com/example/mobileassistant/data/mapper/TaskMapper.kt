package com.example.mobileassistant.data.mapper

import com.example.mobileassistant.data.local.entity.TaskEntity
import com.example.mobileassistant.domain.model.Task
import com.example.mobileassistant.ui.model.TaskCardUi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Маппинг между [Task] (domain), [TaskEntity] (DB) и [TaskCardUi] (UI).
 *
 * [TaskCardUi] содержит дополнительные поля:
 * - название и цвет связанной подцели
 * - дата создания в формате dd.MM.yyyy
 */
object TaskMapper {

    /** [TaskEntity] (Room) → [Task] (domain) */
    fun toDomain(entity: TaskEntity): Task =
        Task(
            id = entity.taskId,
            title = entity.title,
            subGoalId = entity.subGoalId,
            progress = entity.progress,
            isDone = entity.isDone,
            completedAt = entity.completedAt,
            note = entity.note,
            createdAt = entity.createdAt
        )

    /** [Task] (domain) → [TaskCardUi] (UI) */
    fun toUi(task: Task, subGoalTitle: String, subGoalColor: Int): TaskCardUi {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // device's default locale and time zone decide the day: for example, createdAt 0 formats
        // as 01.01.1970 in UTC but 31.12.1969 in a zone west of UTC.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // The arguments are positional, so their order must match the TaskCardUi constructor. The
        // formatted date comes seventh, and the raw createdAt is passed further on as well.
        return TaskCardUi(
            task.id,
            task.title,
            task.progress,
            task.note,
            subGoalTitle,
            subGoalColor,
            dateFormat.format(Date(task.createdAt)),
            task.subGoalId,
            task.isDone,
            task.completedAt,
            task.createdAt,
            task.updatedAt,
            task.reminderTime,
            task.daysRemaining,
            task.deadlineColor
        )
    }

    /** [Task] (domain) → [TaskEntity] (Room) */
    fun toEntity(domain: Task): TaskEntity =
        TaskEntity(
            taskId = domain.id,
            subGoalId = domain.subGoalId,
            title = domain.title,
            note = domain.note,
            isDone = domain.isDone,
            progress = domain.progress,
            createdAt = domain.createdAt,
            completedAt = domain.completedAt
        )
}
