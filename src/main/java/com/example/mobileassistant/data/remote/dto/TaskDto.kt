package com.example.mobileassistant.data.remote.dto

import com.example.mobileassistant.domain.model.Task
import org.json.JSONObject

data class TaskDto(
    val taskId: Int,
    val subGoalId: Int,
    val title: String,
    val progress: Int,
    val isDone: Boolean,
    val createdAt: Long,
    val updatedAt: Long,
    val completedAt: Long?,
    val priority: Int = 0
) {
    fun toDomain(): Task {
        return Task(
            id = taskId,
            subGoalId = subGoalId,
            title = title,
            progress = progress,
            isDone = isDone,
            completedAt = completedAt,
            createdAt = createdAt,
            updatedAt = updatedAt,
            priority = priority
        )
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("taskId", taskId)
            put("subGoalId", subGoalId)
            put("title", title)
            put("progress", progress)
            put("isDone", isDone)
            put("createdAt", createdAt)
            put("updatedAt", updatedAt)
            // Passing a null value to org.json put removes the key, so JSONObject.NULL is used to
            // write an explicit null that fromJson's isNull check recognises.
            put("completedAt", completedAt ?: JSONObject.NULL)
            put("priority", priority)
        }
    }

    companion object {
        /**
         * completedAt becomes null when its key is missing or holds JSON null, and otherwise comes
         * from optLong. Other absent fields fall back to 0, an empty string or false.
         */
        fun fromJson(json: JSONObject): TaskDto {
            return TaskDto(
                taskId = json.optInt("taskId"),
                subGoalId = json.optInt("subGoalId"),
                title = json.optString("title"),
                progress = json.optInt("progress"),
                isDone = json.optBoolean("isDone"),
                createdAt = json.optLong("createdAt"),
                updatedAt = json.optLong("updatedAt"),
                completedAt = if (json.isNull("completedAt")) null else json.optLong("completedAt"),
                priority = json.optInt("priority")
            )
        }

        fun fromDomain(task: Task): TaskDto {
            return TaskDto(
                taskId = task.id,
                subGoalId = task.subGoalId,
                title = task.title,
                progress = task.progress,
                isDone = task.isDone,
                createdAt = task.createdAt,
                updatedAt = System.currentTimeMillis(),
                completedAt = task.completedAt,
                priority = task.priority
            )
        }
    }
}
