package com.example.mobileassistant.domain.model

// Модель задачи (нижний уровень)
data class Task(
    val id: Int,
    val title: String,
    val subGoalId: Int,           // Ссылка на подцель
    val progress: Int,
    val isDone: Boolean,           // Выполнена или нет
    val completedAt: Long?,
    val note: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long? = null,
    val priority: Int = 0,
    val reminderTime: Long? = null,
    val daysRemaining: Int? = null,
    val deadlineColor: String? = null
)
