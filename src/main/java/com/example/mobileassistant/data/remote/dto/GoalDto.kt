package com.example.mobileassistant.data.remote.dto

import com.example.mobileassistant.domain.model.Goal
import org.json.JSONObject

data class GoalDto(
    val goalId: Int,
    val userId: Int,
    val title: String,
    val description: String?,
    val isCompleted: Boolean,
    val createdAt: Long,
    val updatedAt: Long
) {
    fun toDomain(): Goal {
        return Goal(
            id = goalId,
            title = title,
            description = description,
            userId = userId,
            isCompleted = isCompleted,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("goalId", goalId)
            put("userId", userId)
            put("title", title)
            // JSONObject.put with a null value removes the key, so JSONObject.NULL is written to
            // keep an explicit null in the output.
            put("description", description ?: JSONObject.NULL)
            put("isCompleted", isCompleted)
            put("createdAt", createdAt)
            put("updatedAt", updatedAt)
        }
    }

    companion object {
        /**
         * Missing keys fall back to the opt defaults of 0, an empty title, false and 0L. A payload
         * without goalId therefore yields a goal with id 0 instead of throwing.
         */
        fun fromJson(json: JSONObject): GoalDto {
            return GoalDto(
                goalId = json.optInt("goalId"),
                userId = json.optInt("userId"),
                title = json.optString("title"),
                description = if (json.isNull("description")) null else json.optString("description"),
                isCompleted = json.optBoolean("isCompleted"),
                createdAt = json.optLong("createdAt"),
                updatedAt = json.optLong("updatedAt")
            )
        }

        fun fromDomain(goal: Goal): GoalDto {
            return GoalDto(
                goalId = goal.id,
                userId = goal.userId,
                title = goal.title,
                description = goal.description,
                isCompleted = goal.isCompleted,
                createdAt = goal.createdAt,
                updatedAt = goal.updatedAt
            )
        }
    }
}
