package com.example.mobileassistant.data.mapper

import com.example.mobileassistant.data.local.entity.GoalEntity
import com.example.mobileassistant.data.local.entity.SubGoalEntity
import com.example.mobileassistant.data.local.entity.TaskEntity
import com.example.mobileassistant.domain.model.Goal
import com.example.mobileassistant.domain.model.SubGoal
import com.example.mobileassistant.domain.model.Task
import com.example.mobileassistant.ui.model.SubGoalButtonUi
import com.example.mobileassistant.ui.model.TaskCardUi

/**
 * Фасад: единая точка доступа ко всем маппингам Domain ↔ Entity ↔ UI.
 *
 * Делегирует работу специализированным мапперам:
 * - [GoalMapper] — Goal
 * - [SubGoalMapper] — SubGoal + SubGoalButtonUi
 * - [TaskMapper] — Task + TaskCardUi
 */
object DomainMapper {

    // ── Доступ к специализированным мапперам ──────────────────────────────
    val goal get() = GoalMapper
    val subGoal get() = SubGoalMapper
    val task get() = TaskMapper

    // ── Goal ──────────────────────────────────────────────────────────────
    fun GoalEntity.toDomain(): Goal = GoalMapper.toDomain(this)
    /**
     * The userId argument, not Goal.userId, goes into the entity. On the way back, GoalMapper
     * copies createdAt into updatedAt, so a round trip does not keep a separate update time.
     */
    fun Goal.toEntity(userId: Int): GoalEntity = GoalMapper.toEntity(this, userId)

    // ── SubGoal ───────────────────────────────────────────────────────────
    fun SubGoalEntity.toDomain(): SubGoal = SubGoalMapper.toDomain(this)
    /**
     * The goalId argument sets the parent link, and SubGoalMapper stamps createdAt with
     * System.currentTimeMillis() on every call.
     */
    fun SubGoal.toEntity(goalId: Int): SubGoalEntity = SubGoalMapper.toEntity(this, goalId)

    // ── Task ──────────────────────────────────────────────────────────────
    fun TaskEntity.toDomain(): Task = TaskMapper.toDomain(this)
    /**
     * Only the fields that TaskMapper lists are copied; updatedAt, reminderTime, daysRemaining and
     * deadlineColor are not passed to the entity.
     */
    fun Task.toEntity(): TaskEntity = TaskMapper.toEntity(this)

    // ── UI mappers ────────────────────────────────────────────────────────
    fun SubGoal.toUi(progress: Int, taskCount: Int, isSelected: Boolean = false): SubGoalButtonUi =
        SubGoalMapper.toUi(this, progress, taskCount, isSelected)

    /**
     * The task carries only subGoalId, so the caller must look up and supply the subgoal's title
     * and color.
     */
    fun Task.toUi(subGoalTitle: String, subGoalColor: Int): TaskCardUi =
        TaskMapper.toUi(this, subGoalTitle, subGoalColor)
}
