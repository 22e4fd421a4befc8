/*
 * Carries one deadline reminder, with the titles and ids of its task, subgoal and goal, and parses
 * it from a JSONObject.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class DeadlineDto(
    val reminderId: Int,
    val taskId: Int,
    val subGoalId: Int = 0,
    val goalId: Int = 0,
    val taskTitle: String,
    val subGoalTitle: String,
    val goalTitle: String,
    val reminderTime: Long,
    val isCompleted: Boolean,
    val isTaskDone: Boolean = false,
    val daysRemaining: Int,
    val color: String,
    val notifyBeforeMinutes: Int = 1440  // уведомлять за N минут до deadline (по умолчанию 24ч)
) {
    companion object {
        /**
         * fromJson passes every field, so the constructor defaults are never used here. When a key
         * is absent, subGoalId, goalId and isTaskDone fall to the opt* defaults of 0 and false.
         * color falls back to "green", and notifyBeforeMinutes falls back to 1440, the same as the
         * constructor default.
         */
        fun fromJson(json: JSONObject): DeadlineDto = DeadlineDto(
            reminderId = json.optInt("reminderId"),
            taskId = json.optInt("taskId"),
            subGoalId = json.optInt("subGoalId"),
            goalId = json.optInt("goalId"),
            taskTitle = json.optString("taskTitle"),
            subGoalTitle = json.optString("subGoalTitle"),
            goalTitle = json.optString("goalTitle"),
            reminderTime = json.optLong("reminderTime"),
            isCompleted = json.optBoolean("isCompleted"),
            isTaskDone = json.optBoolean("isTaskDone"),
            daysRemaining = json.optInt("daysRemaining"),
            color = json.optString("color", "green"),
            notifyBeforeMinutes = json.optInt("notifyBeforeMinutes", 1440)
        )
    }
}
