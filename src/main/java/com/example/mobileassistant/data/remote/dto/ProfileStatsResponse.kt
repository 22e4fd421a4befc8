/*
 * Parses the four profile counters from JSON with optInt, so any missing or non-numeric key reads
 * as 0 instead of throwing.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

// Статистика профиля: цели и задачи, всего и выполнено
data class ProfileStatsResponse(
    val totalGoals: Int,
    val completedGoals: Int,
    val totalTasks: Int,
    val completedTasks: Int
) {
    companion object {
        fun fromJson(json: JSONObject) = ProfileStatsResponse(
            totalGoals = json.optInt("totalGoals"),
            completedGoals = json.optInt("completedGoals"),
            totalTasks = json.optInt("totalTasks"),
            completedTasks = json.optInt("completedTasks")
        )
    }
}
