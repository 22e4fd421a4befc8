package com.example.mobileassistant.data.remote.dto

import com.example.mobileassistant.domain.model.SubGoal
import org.json.JSONObject

data class SubGoalDto(
    val subGoalId: Int,
    val goalId: Int,
    val title: String,
    val color: Int,
    val isCompleted: Boolean,
    val createdAt: Long
) {
    fun toDomain(): SubGoal {
        return SubGoal(
            id = subGoalId,
            goalId = goalId,
            title = title,
            color = color,
            isCompleted = isCompleted
        )
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("subGoalId", subGoalId)
            put("goalId", goalId)
            put("title", title)
            put("color", color)
            put("isCompleted", isCompleted)
            put("createdAt", createdAt)
        }
    }

    companion object {
        /**
         * An absent color falls back to 0xFF4CAF50 as an Int; because its top bit is set, toInt
         * wraps it to a negative value. An absent createdAt becomes the time of parsing, so
         * parsing the same JSON twice can give different values.
         */
        fun fromJson(json: JSONObject): SubGoalDto {
            return SubGoalDto(
                subGoalId = json.optInt("subGoalId"),
                goalId = json.optInt("goalId"),
                title = json.optString("title"),
                color = json.optInt("color", 0xFF4CAF50.toInt()),
                isCompleted = json.optBoolean("isCompleted", false),
                createdAt = json.optLong("createdAt", System.currentTimeMillis())
            )
        }

        fun fromDomain(subGoal: SubGoal): SubGoalDto {
            return SubGoalDto(
                subGoalId = subGoal.id,
                goalId = subGoal.goalId,
                title = subGoal.title,
                color = subGoal.color,
                isCompleted = subGoal.isCompleted,
                createdAt = System.currentTimeMillis()
            )
        }
    }
}
