// Backend stand-in: a small in-memory REST server for local runs and tests. It is not the real
// backend; it answers every route that AuthApiClient and GoalApiClient call, with the JSON keys
// their DTOs read and write. Users, tokens, goals, sub-goals, tasks, notes and reminders live in
// memory and are lost when it stops. The first user to register becomes the admin. A reset code
// is "mailed" by printing it on the console.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import kotlin.math.ceil
import org.json.JSONArray
import org.json.JSONObject

class BackendStub(private val port: Int = 0) {

    private class HttpError(val code: Int, message: String) : Exception(message)

    private class User(val id: Int, var username: String, var email: String?, var passwordHash: String, var role: String, val createdAt: Long)

    private val random = SecureRandom()
    private val lock = Any()
    private var nextId = 1
    private val users = linkedMapOf<Int, User>()
    private val tokens = mutableMapOf<String, Int>()
    private val goals = linkedMapOf<Int, JSONObject>()
    private val subGoals = linkedMapOf<Int, JSONObject>()
    private val tasks = linkedMapOf<Int, JSONObject>()
    private val notes = linkedMapOf<Int, JSONObject>()
    private val reminders = linkedMapOf<Int, JSONObject>()

    /** Reset codes by e-mail, as they were "mailed". */
    val resetCodes = mutableMapOf<String, Int>()

    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 and returns the base address, e.g. http://127.0.0.1:8080. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val text = exchange.requestBody.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val json = if (text.isBlank()) JSONObject() else JSONObject(text)
            val segments = exchange.requestURI.path.split("/").filter { it.isNotEmpty() }
            val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            synchronized(lock) { 200 to route(exchange.requestMethod, segments, json, bearer) }
        } catch (e: HttpError) {
            e.code to JSONObject().put("message", e.message).toString()
        } catch (e: org.json.JSONException) {
            400 to JSONObject().put("message", "Bad JSON: ${e.message}").toString()
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: List<String>, body: JSONObject, bearer: String?): String {
        val p = path.joinToString("/")
        if (p.startsWith("api/auth/")) return auth(p.removePrefix("api/auth/"), body).toString()
        val user = bearer?.let { tokens[it] }?.let { users[it] } ?: throw HttpError(401, "Not authorized")
        val id = path.lastOrNull()?.toIntOrNull()
        return when {
            p == "api/user/profile" && method == "GET" -> profile(user)
            p == "api/user/profile" && method == "PUT" -> updateProfile(user, body)
            p.startsWith("api/admin/users") -> admin(method, path, user)
            p == "api/reminders/all-deadlines" && method == "GET" -> deadlines(user)
            p.startsWith("api/reminders/by-task/") && method == "GET" ->
                JSONArray(reminders.values.filter { it.getInt("taskId") == taskOf(user, id).getInt("taskId") })
            p == "api/reminders" && method == "POST" -> createReminder(user, body)
            p.startsWith("api/reminders/") && method == "PUT" -> updateReminder(user, id, body)
            p.startsWith("api/reminders/") && method == "DELETE" -> delete(reminders, reminderOf(user, id), "reminderId")
            p == "Goals" && method == "GET" -> JSONArray(goals.values.filter { it.getInt("userId") == user.id })
            p == "Goals" && method == "POST" -> createGoal(user, body)
            p.startsWith("Goals/") && method == "PUT" -> updateGoal(user, id, body)
            p.startsWith("Goals/") && method == "DELETE" -> delete(goals, goalOf(user, id), "goalId")
            p.startsWith("SubGoals/by-goal/") && method == "GET" ->
                JSONArray(subGoals.values.filter { it.getInt("goalId") == goalOf(user, id).getInt("goalId") })
            p == "SubGoals" && method == "POST" -> createSubGoal(user, body)
            p.startsWith("SubGoals/") && method == "GET" -> subGoalOf(user, id)
            p.startsWith("SubGoals/") && method == "PUT" -> updateSubGoal(user, id, body)
            p.startsWith("SubGoals/") && method == "DELETE" -> delete(subGoals, subGoalOf(user, id), "subGoalId")
            p.startsWith("Tasks/by-goal/") && method == "GET" -> {
                val goalId = goalOf(user, id).getInt("goalId")
                JSONArray(tasks.values.filter { subGoals[it.getInt("subGoalId")]?.getInt("goalId") == goalId })
            }
            p == "Tasks" && method == "POST" -> createTask(user, body)
            p.startsWith("Tasks/") && method == "PUT" -> updateTask(user, id, body)
            p.startsWith("Tasks/") && method == "DELETE" -> delete(tasks, taskOf(user, id), "taskId")
            p.startsWith("Notes/by-task/") && method == "GET" ->
                JSONArray(notes.values.filter { it.getInt("taskId") == taskOf(user, id).getInt("taskId") })
            p == "Notes" && method == "POST" -> createNote(user, body)
            p.startsWith("Notes/") && method == "PUT" -> updateNote(user, id, body)
            p.startsWith("Notes/") && method == "DELETE" -> delete(notes, noteOf(user, id), "noteId")
            else -> throw HttpError(404, "No route $method /$p")
        }.toString()
    }

    // ── accounts ────────────────────────────────────────────────────────────────────────────

    private fun auth(action: String, body: JSONObject): JSONObject = when (action) {
        "login" -> {
            val user = users.values.find { it.username == body.optString("username") }
            if (user == null || user.passwordHash != hash(body.optString("password"))) {
                throw HttpError(401, "Неверное имя пользователя или пароль")
            }
            val token = UUID.randomUUID().toString()
            tokens[token] = user.id
            JSONObject().put("token", token).put("user", userJson(user))
        }
        "register" -> {
            val username = body.optString("username").trim()
            val email = body.optString("email").trim()
            val password = body.optString("password")
            if (username.isEmpty() || email.isEmpty() || password.isEmpty()) throw HttpError(400, "Заполните все поля")
            if (!body.optBoolean("personalDataConsentAccepted")) throw HttpError(400, "Нужно согласие на обработку персональных данных")
            if (users.values.any { it.username == username || it.email.equals(email, ignoreCase = true) }) {
                throw HttpError(409, "Пользователь с таким именем или почтой уже есть")
            }
            val role = if (users.isEmpty()) "Admin" else "User"
            val user = User(nextId++, username, email, hash(password), role, System.currentTimeMillis())
            users[user.id] = user
            userJson(user)
        }
        "forgot-password" -> {
            val email = body.optString("email").trim()
            users.values.find { it.email.equals(email, ignoreCase = true) } ?: throw HttpError(404, "Пользователь не найден")
            val code = 100000 + random.nextInt(900000)
            resetCodes[email.lowercase()] = code
            println("[backend stand-in] reset code for $email: $code")
            JSONObject().put("message", "Код отправлен на $email")
        }
        "reset-password" -> {
            val email = body.optString("email").trim()
            val user = users.values.find { it.email.equals(email, ignoreCase = true) }
            if (user == null || resetCodes[email.lowercase()] != body.optInt("resetCode", -1)) {
                throw HttpError(400, "Неверный код")
            }
            if (body.optString("newPassword").isEmpty()) throw HttpError(400, "Пустой пароль")
            user.passwordHash = hash(body.optString("newPassword"))
            resetCodes.remove(email.lowercase())
            JSONObject().put("message", "Пароль изменён")
        }
        else -> throw HttpError(404, "No route /api/auth/$action")
    }

    private fun profile(user: User): JSONObject {
        val ownGoals = goals.values.filter { it.getInt("userId") == user.id }
        val goalIds = ownGoals.map { it.getInt("goalId") }.toSet()
        val ownTasks = tasks.values.filter { subGoals[it.getInt("subGoalId")]?.getInt("goalId") in goalIds }
        val stats = JSONObject()
            .put("totalGoals", ownGoals.size)
            .put("completedGoals", ownGoals.count { it.optBoolean("isCompleted") })
            .put("totalTasks", ownTasks.size)
            .put("completedTasks", ownTasks.count { it.optBoolean("isDone") })
        return userJson(user).put("stats", stats)
    }

    private fun updateProfile(user: User, body: JSONObject): JSONObject {
        val username = body.optString("username").trim()
        if (username.isEmpty()) throw HttpError(400, "Имя не может быть пустым")
        if (users.values.any { it.id != user.id && it.username == username }) throw HttpError(409, "Имя уже занято")
        user.username = username
        user.email = if (body.isNull("email")) null else body.optString("email")
        return profile(user)
    }

    private fun admin(method: String, path: List<String>, user: User): Any {
        if (user.role != "Admin") throw HttpError(403, "Только для администратора")
        if (path.size == 3 && method == "GET") return JSONArray(users.values.map { userJson(it) })
        val target = path.getOrNull(3)?.toIntOrNull()?.let { users[it] } ?: throw HttpError(404, "Пользователь не найден")
        return when {
            path.size == 4 && method == "DELETE" -> {
                if (target.id == user.id) throw HttpError(400, "Нельзя удалить себя")
                users.remove(target.id)
                tokens.values.removeAll { it == target.id }
                goals.values.filter { it.getInt("userId") == target.id }.forEach { delete(goals, it, "goalId") }
                JSONObject().put("message", "Пользователь ${target.username} удалён")
            }
            path.size == 5 && path[4] == "promote" && method == "PUT" -> {
                target.role = "Admin"
                JSONObject().put("message", "Пользователь ${target.username} назначен администратором")
            }
            else -> throw HttpError(404, "No route")
        }
    }

    // ── goals, sub-goals, tasks, notes ──────────────────────────────────────────────────────

    /** The goal, when the user owns it or is an admin. */
    private fun goalOf(user: User, goalId: Int?): JSONObject {
        val goal = goals[goalId] ?: throw HttpError(404, "Цель не найдена")
        if (goal.getInt("userId") != user.id && user.role != "Admin") throw HttpError(404, "Цель не найдена")
        return goal
    }

    private fun subGoalOf(user: User, subGoalId: Int?): JSONObject =
        (subGoals[subGoalId] ?: throw HttpError(404, "Подцель не найдена")).also { goalOf(user, it.getInt("goalId")) }

    private fun taskOf(user: User, taskId: Int?): JSONObject =
        (tasks[taskId] ?: throw HttpError(404, "Задача не найдена")).also { subGoalOf(user, it.getInt("subGoalId")) }

    private fun noteOf(user: User, noteId: Int?): JSONObject =
        (notes[noteId] ?: throw HttpError(404, "Заметка не найдена")).also { taskOf(user, it.getInt("taskId")) }

    private fun reminderOf(user: User, reminderId: Int?): JSONObject =
        (reminders[reminderId] ?: throw HttpError(404, "Напоминание не найдено")).also { taskOf(user, it.getInt("taskId")) }

    private fun requireTitle(body: JSONObject): String =
        body.optString("title").trim().ifEmpty { throw HttpError(400, "Название не может быть пустым") }

    private fun createGoal(user: User, body: JSONObject): JSONObject {
        val now = System.currentTimeMillis()
        val goal = JSONObject().put("goalId", nextId++).put("userId", user.id).put("title", requireTitle(body))
            .put("description", body.opt("description") ?: JSONObject.NULL)
            .put("isCompleted", body.optBoolean("isCompleted")).put("createdAt", now).put("updatedAt", now)
        goals[goal.getInt("goalId")] = goal
        return goal
    }

    private fun updateGoal(user: User, id: Int?, body: JSONObject): JSONObject =
        goalOf(user, id).put("title", requireTitle(body)).put("description", body.opt("description") ?: JSONObject.NULL)
            .put("isCompleted", body.optBoolean("isCompleted")).put("updatedAt", System.currentTimeMillis())

    private fun createSubGoal(user: User, body: JSONObject): JSONObject {
        goalOf(user, body.optInt("goalId"))
        val subGoal = JSONObject().put("subGoalId", nextId++).put("goalId", body.optInt("goalId"))
            .put("title", requireTitle(body)).put("color", body.optInt("color", 0xFF4CAF50.toInt()))
            .put("isCompleted", body.optBoolean("isCompleted")).put("createdAt", System.currentTimeMillis())
        subGoals[subGoal.getInt("subGoalId")] = subGoal
        return subGoal
    }

    private fun updateSubGoal(user: User, id: Int?, body: JSONObject): JSONObject =
        subGoalOf(user, id).put("title", requireTitle(body)).put("color", body.optInt("color"))
            .put("isCompleted", body.optBoolean("isCompleted"))

    private fun createTask(user: User, body: JSONObject): JSONObject {
        subGoalOf(user, body.optInt("subGoalId"))
        val now = System.currentTimeMillis()
        val task = JSONObject().put("taskId", nextId++).put("createdAt", now)
        tasks[task.getInt("taskId")] = task
        return writeTask(task, body, now)
    }

    private fun updateTask(user: User, id: Int?, body: JSONObject): JSONObject {
        val task = taskOf(user, id)
        subGoalOf(user, body.optInt("subGoalId"))
        return writeTask(task, body, System.currentTimeMillis())
    }

    /** A task that becomes done without a completion time gets the current one. */
    private fun writeTask(task: JSONObject, body: JSONObject, now: Long): JSONObject {
        val done = body.optBoolean("isDone")
        val completedAt: Any = when {
            !done -> JSONObject.NULL
            body.isNull("completedAt") -> now
            else -> body.optLong("completedAt")
        }
        return task.put("subGoalId", body.optInt("subGoalId")).put("title", requireTitle(body))
            .put("progress", body.optInt("progress").coerceIn(0, 100)).put("isDone", done)
            .put("updatedAt", now).put("completedAt", completedAt).put("priority", body.optInt("priority"))
    }

    private fun createNote(user: User, body: JSONObject): JSONObject {
        taskOf(user, body.optInt("taskId"))
        val note = JSONObject().put("noteId", nextId++).put("taskId", body.optInt("taskId"))
            .put("note", body.optString("note")).put("createdAt", System.currentTimeMillis()).put("updatedAt", JSONObject.NULL)
        notes[note.getInt("noteId")] = note
        return note
    }

    private fun updateNote(user: User, id: Int?, body: JSONObject): JSONObject =
        noteOf(user, id).put("note", body.optString("note")).put("updatedAt", System.currentTimeMillis())

    // ── reminders ───────────────────────────────────────────────────────────────────────────

    private fun createReminder(user: User, body: JSONObject): JSONObject {
        taskOf(user, body.optInt("taskId"))
        val reminder = JSONObject().put("reminderId", nextId++).put("taskId", body.optInt("taskId"))
        reminders[reminder.getInt("reminderId")] = reminder
        return writeReminder(reminder, body)
    }

    /** The task of a reminder is kept: an update changes its time, state and notice only. */
    private fun updateReminder(user: User, id: Int?, body: JSONObject): JSONObject =
        writeReminder(reminderOf(user, id), body)

    private fun writeReminder(reminder: JSONObject, body: JSONObject): JSONObject {
        if (body.optLong("reminderTime") <= 0) throw HttpError(400, "Нет времени напоминания")
        return reminder.put("reminderTime", body.optLong("reminderTime"))
            .put("isCompleted", body.optBoolean("isCompleted"))
            .put("notifyBeforeMinutes", body.optInt("notifyBeforeMinutes", 1440))
    }

    /** The caller's deadlines, or everyone's for an admin, soonest first. */
    private fun deadlines(user: User): JSONArray {
        val now = System.currentTimeMillis()
        val list = reminders.values.mapNotNull { reminder ->
            val task = tasks[reminder.getInt("taskId")] ?: return@mapNotNull null
            val subGoal = subGoals[task.getInt("subGoalId")] ?: return@mapNotNull null
            val goal = goals[subGoal.getInt("goalId")] ?: return@mapNotNull null
            if (goal.getInt("userId") != user.id && user.role != "Admin") return@mapNotNull null
            val time = reminder.getLong("reminderTime")
            val days = ceil((time - now) / 86_400_000.0).toInt()
            val color = when {
                task.optBoolean("isDone") -> "green"
                days <= 1 -> "red"
                days <= 3 -> "yellow"
                else -> "green"
            }
            JSONObject().put("reminderId", reminder.getInt("reminderId")).put("taskId", task.getInt("taskId"))
                .put("subGoalId", subGoal.getInt("subGoalId")).put("goalId", goal.getInt("goalId"))
                .put("taskTitle", task.getString("title")).put("subGoalTitle", subGoal.getString("title"))
                .put("goalTitle", goal.getString("title")).put("reminderTime", time)
                .put("isCompleted", reminder.optBoolean("isCompleted")).put("isTaskDone", task.optBoolean("isDone"))
                .put("daysRemaining", days).put("color", color)
                .put("notifyBeforeMinutes", reminder.optInt("notifyBeforeMinutes", 1440))
        }
        return JSONArray(list.sortedBy { it.getLong("reminderTime") })
    }

    // ── helpers ─────────────────────────────────────────────────────────────────────────────

    /** Removes a record and everything under it. */
    private fun delete(table: MutableMap<Int, JSONObject>, record: JSONObject, key: String): JSONObject {
        val id = record.getInt(key)
        table.remove(id)
        when (key) {
            "goalId" -> subGoals.values.filter { it.getInt("goalId") == id }.forEach { delete(subGoals, it, "subGoalId") }
            "subGoalId" -> tasks.values.filter { it.getInt("subGoalId") == id }.forEach { delete(tasks, it, "taskId") }
            "taskId" -> {
                notes.values.removeAll { it.getInt("taskId") == id }
                reminders.values.removeAll { it.getInt("taskId") == id }
            }
        }
        return JSONObject().put("message", "Удалено")
    }

    private fun userJson(user: User) = JSONObject().put("userId", user.id).put("username", user.username)
        .put("email", user.email ?: JSONObject.NULL).put("role", user.role).put("createdAt", user.createdAt)

    private fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

/** Starts the stand-in on the port given as the first argument (8080 by default) until killed. */
fun main(args: Array<String>) {
    val baseUrl = BackendStub(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    println("Backend stand-in listening on $baseUrl")
}
