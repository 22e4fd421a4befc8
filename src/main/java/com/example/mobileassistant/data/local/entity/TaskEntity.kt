/*
 * A plain value holder for one task, tied to a sub-goal through subGoalId, with a nullable
 * completion time.
 */
package com.example.mobileassistant.data.local.entity

data class TaskEntity(
    val taskId: Int,
    val subGoalId: Int,
    val title: String,
    val note: String,
    val isDone: Boolean,
    val progress: Int,
    val createdAt: Long,
    val completedAt: Long?
)
