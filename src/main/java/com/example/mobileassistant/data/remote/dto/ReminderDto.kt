/*
 * Converts a reminder to and from an org.json JSONObject. toJson and fromJson use the same five
 * keys, so an object that is written and then read back gives equal values.
 */
package com.example.mobileassistant.data.remote.dto

import org.json.JSONObject

data class ReminderDto(
    val reminderId: Int = 0,
    val taskId: Int,
    val reminderTime: Long, // timestamp в миллисекундах
    val isCompleted: Boolean = false,
    val notifyBeforeMinutes: Int = 1440 // за сколько минут до задачи (1440 = за день)
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("reminderId", reminderId)
            put("taskId", taskId)
            put("reminderTime", reminderTime)
            put("isCompleted", isCompleted)
            put("notifyBeforeMinutes", notifyBeforeMinutes)
        }
    }

    companion object {
        /**
         * Missing keys fall back to 0 for the IDs and the time and to false for isCompleted;
         * notifyBeforeMinutes falls back to 1440, the same value as the constructor default.
         */
        fun fromJson(json: JSONObject): ReminderDto {
            return ReminderDto(
                reminderId = json.optInt("reminderId"),
                taskId = json.optInt("taskId"),
                reminderTime = json.optLong("reminderTime"),
                isCompleted = json.optBoolean("isCompleted"),
                notifyBeforeMinutes = json.optInt("notifyBeforeMinutes", 1440)
            )
        }
    }
}
