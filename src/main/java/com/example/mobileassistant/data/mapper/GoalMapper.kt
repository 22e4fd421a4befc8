package com.example.mobileassistant.data.mapper

import com.example.mobileassistant.data.local.entity.GoalEntity
import com.example.mobileassistant.domain.model.Goal

/**
 * Маппинг между [Goal] (domain) и [GoalEntity] (DB).
 */
object GoalMapper {

    /** [GoalEntity] (Room) → [Goal] (domain); время обновления берётся из времени создания */
    fun toDomain(entity: GoalEntity): Goal =
        Goal(
            id = entity.goalId,
            title = entity.title,
            description = entity.description,
            userId = entity.userId,
            isCompleted = entity.isCompleted,
            createdAt = entity.createdAt,
            updatedAt = entity.createdAt
        )

    /** [Goal] (domain) → [GoalEntity] (Room) */
    fun toEntity(domain: Goal, userId: Int): GoalEntity =
        GoalEntity(
            goalId = domain.id,
            userId = userId,
            title = domain.title,
            description = domain.description,
            isCompleted = domain.isCompleted,
            createdAt = domain.createdAt
        )
}
