/*
 * Exposes a JSON-over-HTTP backend for goals, sub-goals, tasks, notes, deadlines and reminders as
 * suspend functions. Each public method switches to Dispatchers.IO and builds a path, often from
 * an id. It passes the path to the private request helper and parses the returned text with the
 * matching DTO's fromJson. Create methods send the id as 0, while update and delete methods put
 * the id in the path. The base URL and token provider are fixed at construction, and each call
 * opens and closes its own connection, so calls need no particular order.
 */
package com.example.mobileassistant.data.remote

import com.example.mobileassistant.data.remote.dto.DeadlineDto
import com.example.mobileassistant.data.remote.dto.GoalDto
import com.example.mobileassistant.data.remote.dto.NoteDto
import com.example.mobileassistant.data.remote.dto.ReminderDto
import com.example.mobileassistant.data.remote.dto.SubGoalDto
import com.example.mobileassistant.data.remote.dto.TaskDto
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class GoalApiClient(
    private val baseUrl: String = "https://api.example",
    private val tokenProvider: () -> String? = { null }
) {

    // The response must be a JSON array of objects: an empty array gives an empty list, and any
    // other shape makes org.json throw a JSONException.
    suspend fun getGoals(): List<GoalDto> = withContext(Dispatchers.IO) {
        val response = request(path = "/Goals", method = "GET")
        val array = JSONArray(response)

        buildList {
            for (index in 0 until array.length()) {
                add(GoalDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun createGoal(goal: GoalDto): GoalDto = withContext(Dispatchers.IO) {
        // The id is set to 0 on a copy, so the caller's object is unchanged and the
        // server-assigned id only appears in the returned DTO.
        val body = goal.copy(goalId = 0).toJson().toString()
        val response = request(
            path = "/Goals",
            method = "POST",
            body = body
        )

        GoalDto.fromJson(JSONObject(response))
    }

    // The target id comes from goal.goalId, and the result is parsed from the response body, so an
    // empty success body would make JSONObject throw.
    suspend fun updateGoal(goal: GoalDto): GoalDto = withContext(Dispatchers.IO) {
        val response = request(
            path = "/Goals/${goal.goalId}",
            method = "PUT",
            body = goal.toJson().toString()
        )

        GoalDto.fromJson(JSONObject(response))
    }

    // The response text is discarded here and Unit is returned, while the other delete methods
    // return the raw body.
    suspend fun deleteGoal(goalId: Int): Unit = withContext(Dispatchers.IO) {
        request(
            path = "/Goals/$goalId",
            method = "DELETE"
        )
    }

    suspend fun getSubGoals(goalId: Int): List<SubGoalDto> = withContext(Dispatchers.IO) {
        val response = request(path = "/SubGoals/by-goal/$goalId", method = "GET")
        val array = JSONArray(response)

        buildList(array.length()) {
            for (index in 0 until array.length()) {
                add(SubGoalDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun getSubGoal(subGoalId: Int): SubGoalDto = withContext(Dispatchers.IO) {
        val response = request(path = "/SubGoals/$subGoalId", method = "GET")
        SubGoalDto.fromJson(JSONObject(response))
    }

    suspend fun createSubGoal(subGoal: SubGoalDto): SubGoalDto = withContext(Dispatchers.IO) {
        val body = subGoal.copy(subGoalId = 0).toJson().toString()
        val response = request(path = "/SubGoals", method = "POST", body = body)

        SubGoalDto.fromJson(JSONObject(response))
    }

    suspend fun updateSubGoal(subGoal: SubGoalDto): SubGoalDto = withContext(Dispatchers.IO) {
        val response = request(
            path = "/SubGoals/${subGoal.subGoalId}",
            method = "PUT",
            body = subGoal.toJson().toString()
        )

        SubGoalDto.fromJson(JSONObject(response))
    }

    // Returns the raw response text, which is an empty string when the server sends no body.
    suspend fun deleteSubGoal(subGoalId: Int): String = withContext(Dispatchers.IO) {
        request(path = "/SubGoals/$subGoalId", method = "DELETE")
    }

    suspend fun getTasksByGoal(goalId: Int): List<TaskDto> = withContext(Dispatchers.IO) {
        val response = request(path = "/Tasks/by-goal/$goalId", method = "GET")
        val array = JSONArray(response)

        buildList(array.length()) {
            for (index in 0 until array.length()) {
                add(TaskDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun createTask(task: TaskDto): TaskDto = withContext(Dispatchers.IO) {
        val body = task.copy(taskId = 0).toJson().toString()
        val response = request(path = "/Tasks", method = "POST", body = body)

        TaskDto.fromJson(JSONObject(response))
    }

    suspend fun updateTask(task: TaskDto): TaskDto = withContext(Dispatchers.IO) {
        val response = request(
            path = "/Tasks/${task.taskId}",
            method = "PUT",
            body = task.toJson().toString()
        )

        TaskDto.fromJson(JSONObject(response))
    }

    suspend fun deleteTask(taskId: Int): String = withContext(Dispatchers.IO) {
        request(path = "/Tasks/$taskId", method = "DELETE")
    }

    suspend fun getNotesByTask(taskId: Int): List<NoteDto> = withContext(Dispatchers.IO) {
        val response = request(path = "/Notes/by-task/$taskId", method = "GET")
        val array = JSONArray(response)

        buildList(array.length()) {
            for (index in 0 until array.length()) {
                add(NoteDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun createNote(note: NoteDto): NoteDto = withContext(Dispatchers.IO) {
        val body = note.copy(noteId = 0).toJson().toString()
        val response = request(path = "/Notes", method = "POST", body = body)

        NoteDto.fromJson(JSONObject(response))
    }

    suspend fun updateNote(note: NoteDto): NoteDto = withContext(Dispatchers.IO) {
        val response = request(
            path = "/Notes/${note.noteId}",
            method = "PUT",
            body = note.toJson().toString()
        )

        NoteDto.fromJson(JSONObject(response))
    }

    suspend fun deleteNote(noteId: Int): String = withContext(Dispatchers.IO) {
        request(path = "/Notes/$noteId", method = "DELETE")
    }

    // Deadline and reminder endpoints sit under an "/api" prefix, unlike the goal, sub-goal, task
    // and note paths.
    suspend fun getAllDeadlines(): List<DeadlineDto> = withContext(Dispatchers.IO) {
        val response = request(
            path = "/api/reminders/all-deadlines",
            method = "GET"
        )

        val array = JSONArray(response)

        buildList(array.length()) {
            for (index in 0 until array.length()) {
                add(DeadlineDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun getRemindersByTask(taskId: Int): List<ReminderDto> = withContext(Dispatchers.IO) {
        val response = request(
            path = "/api/reminders/by-task/$taskId",
            method = "GET"
        )

        val array = JSONArray(response)

        buildList(array.length()) {
            for (index in 0 until array.length()) {
                add(ReminderDto.fromJson(array.getJSONObject(index)))
            }
        }
    }

    suspend fun createReminder(reminder: ReminderDto): ReminderDto =
        withContext(Dispatchers.IO) {
            val body = reminder.copy(reminderId = 0).toJson().toString()

            val response = request(
                path = "/api/reminders",
                method = "POST",
                body = body
            )

            ReminderDto.fromJson(JSONObject(response))
        }

    // The path id comes from the id argument, not from the reminder, whose own reminderId is sent
    // unchanged in the body.
    suspend fun updateReminder(id: Int, reminder: ReminderDto): ReminderDto =
        withContext(Dispatchers.IO) {
            val response = request(
                path = "/api/reminders/$id",
                method = "PUT",
                body = reminder.toJson().toString()
            )

            ReminderDto.fromJson(JSONObject(response))
        }

    suspend fun deleteReminder(reminderId: Int): String = withContext(Dispatchers.IO) {
        request(
            path = "/api/reminders/$reminderId",
            method = "DELETE"
        )
    }

    // Performs blocking network I/O on the calling thread, which is why every public method wraps
    // it in withContext(Dispatchers.IO). It returns the body text of a 2xx response. Otherwise it
    // throws IOException, and connection and timeout failures are also IOExceptions.
    private fun request(
        path: String,
        method: String,
        body: String? = null
    ): String {
        val token = tokenProvider()

        val url = URL("$baseUrl$path")
        val connection = url.openConnection() as HttpURLConnection

        try {
            connection.requestMethod = method
            // Both connecting and waiting for data are limited to 10 seconds each. Exceeding
            // either throws SocketTimeoutException, an IOException subclass.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Accept", "application/json")

            token?.let {
                connection.setRequestProperty("Authorization", "Bearer $it")
            }

            // Only POST and PUT calls pass a body; GET and DELETE skip output entirely, so
            // doOutput stays false for them.
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty(
                    "Content-Type",
                    "application/json; charset=utf-8"
                )

                // The body is written and the stream closed before responseCode is read, so the
                // request is complete when the response is awaited.
                connection.outputStream.use { output ->
                    output.write(body.toByteArray(Charsets.UTF_8))
                }
            }

            val code = connection.responseCode
            // Non-2xx responses are read from errorStream, which can be null when the server sends
            // no body. The safe calls and orEmpty turn that into "".
            val stream = if (code in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            val response = stream
                ?.bufferedReader(Charsets.UTF_8)
                ?.use { reader -> reader.readText() }
                .orEmpty()

            // The check comes after reading so the message carries the server's error body. For
            // example, a 404 with no body yields "API GET /Goals/7 failed with HTTP 404: ".
            if (code !in 200..299) {
                throw IOException("API $method $path failed with HTTP $code: $response")
            }

            return response
        } finally {
            connection.disconnect()
        }
    }
}
