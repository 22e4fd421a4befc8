package com.example.mobileassistant.domain.model

// Модель цели (верхний уровень иерархии)
data class Goal(
    val id: Int,
    val title: String,
    val description: String?,
    val userId: Int = 1,
    val isCompleted: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
