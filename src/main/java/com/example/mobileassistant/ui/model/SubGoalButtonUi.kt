package com.example.mobileassistant.ui.model

// Кнопка подцели на экране подцелей
data class SubGoalButtonUi(
    val id: Int,
    val title: String,
    val color: Int,
    val progress: Int,
    val taskCount: Int,
    val isSelected: Boolean
)
