/*
 * A plain value holder for one sub-goal, tied to its goal through goalId.
 */
package com.example.mobileassistant.data.local.entity

data class SubGoalEntity(
    val subGoalId: Int,
    val goalId: Int,
    val title: String,
    val color: Int,
    val isCompleted: Boolean,
    val createdAt: Long
)
