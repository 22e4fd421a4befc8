package com.example.mobileassistant.data.remote.dto

import com.example.mobileassistant.domain.model.Note
import org.json.JSONObject

data class NoteDto(
    val noteId: Int,
    val taskId: Int,
    val note: String,
    val createdAt: Long,
    val updatedAt: Long?
) {
    fun toDomain(): Note {
        return Note(
            id = noteId,
            taskId = taskId,
            text = note,
            createdAt = createdAt
        )
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("noteId", noteId)
            put("taskId", taskId)
            put("note", note)
            put("createdAt", createdAt)
            // An explicit JSON null keeps the updatedAt key present when there is no update time.
            put("updatedAt", updatedAt ?: JSONObject.NULL)
        }
    }

    companion object {
        fun fromJson(json: JSONObject): NoteDto {
            return NoteDto(
                noteId = json.optInt("noteId"),
                taskId = json.optInt("taskId"),
                note = json.optString("note"),
                createdAt = json.optLong("createdAt"),
                updatedAt = if (json.isNull("updatedAt")) null else json.optLong("updatedAt")
            )
        }

        fun fromDomain(note: Note): NoteDto {
            return NoteDto(
                noteId = note.id,
                taskId = note.taskId,
                note = note.text,
                createdAt = note.createdAt,
                updatedAt = System.currentTimeMillis()
            )
        }
    }
}
