package com.example.mobileassistant.domain.model

// Модель подцели (средний уровень)
data class SubGoal(
    val id: Int,
    val goalId: Int,
    val title: String,
    val color: Int = 0xFF4CAF50.toInt(),  // Зеленый по умолчанию
    val isCompleted: Boolean = false
)
