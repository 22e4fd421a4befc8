package com.example.mobileassistant.data.mapper

import com.example.mobileassistant.data.local.entity.SubGoalEntity
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.ui.model.SubGoalButtonUi

/**
 * Маппинг между [SubGoal] (domain), [SubGoalEntity] (DB) и [SubGoalButtonUi] (UI).
 *
 * Поля UI-модели [SubGoalButtonUi], которых нет в domain-модели:
 * - прогресс и количество задач подцели
 * - признак выбора подцели
 */
object SubGoalMapper {

    /** [SubGoalEntity] (Room) → [SubGoal] (domain) */
    fun toDomain(entity: SubGoalEntity): SubGoal =
        SubGoal(
            id = entity.subGoalId,
            goalId = entity.goalId,
            title = entity.title,
            color = entity.color,
            isCompleted = entity.isCompleted
        )

    /** [SubGoal] (domain) → [SubGoalButtonUi] (UI) */
    fun toUi(subGoal: SubGoal, progress: Int, taskCount: Int, isSelected: Boolean = false): SubGoalButtonUi =
        SubGoalButtonUi(
            subGoal.id,
            subGoal.title,
            subGoal.color,
            progress,
            taskCount,
            isSelected
        )

    /** [SubGoal] (domain) → [SubGoalEntity] (Room); время создания — текущее */
    fun toEntity(domain: SubGoal, goalId: Int): SubGoalEntity =
        SubGoalEntity(
            subGoalId = domain.id,
            goalId = goalId,
            title = domain.title,
            color = domain.color,
            isCompleted = domain.isCompleted,
            createdAt = System.currentTimeMillis()
        )
}
