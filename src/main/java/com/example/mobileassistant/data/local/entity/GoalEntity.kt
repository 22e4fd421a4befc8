/*
 * A plain value holder for one goal; the description may be null.
 */
package com.example.mobileassistant.data.local.entity

data class GoalEntity(
    val goalId: Int,
    val userId: Int,
    val title: String,
    val description: String?,
    val isCompleted: Boolean,
    val createdAt: Long
)
