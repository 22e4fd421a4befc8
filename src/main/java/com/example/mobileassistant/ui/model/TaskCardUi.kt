package com.example.mobileassistant.ui.model

// Карточка задачи на экране подцелей
data class TaskCardUi(
    val id: Int,
    val title: String,
    val progress: Int,
    val note: String,
    val subGoalTitle: String,
    val subGoalColor: Int,
    val createdDate: String,
    val subGoalId: Int,
    val isDone: Boolean,
    val completedAt: Long?,
    val createdAt: Long,
    val updatedAt: Long?,
    val reminderTime: Long?,
    val daysRemaining: Int?,
    val deadlineColor: String?
)
