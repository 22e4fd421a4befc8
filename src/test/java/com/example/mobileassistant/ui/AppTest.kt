/*
 * Drives the whole app through its screens against the BackendStub, as a new user would. Each test
 * launches MainActivity through ActivityScenario, so the compose rule is created empty and only
 * finds and waits on nodes. Setup done through the backend's repositories shares the server and
 * the stored token with the app.
 */
package com.example.mobileassistant.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.example.mobileassistant.TestBackend
import com.example.mobileassistant.waitForGone
import com.example.mobileassistant.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app from MainActivity against the backend stand-in, as a new user would use it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val backend = TestBackend()

    @After fun tearDown() = backend.stub.stop()

    /**
     * Finds the field by its visible label and appends the text.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)

    private fun click(text: String) {
        // Waiting first covers screens that load asynchronously; the tap then goes to the single
        // matching node.
        rule.waitForText(text)
        rule.onNodeWithText(text).performClick()
    }

    private fun logIn(name: String, password: String) {
        rule.waitForText("Забыли пароль?")
        type("Имя пользователя", name)
        type("Пароль", password)
        click("Войти")
    }

    @Test fun registerThenLoginOpensGoalsAndTheTokenKeepsThemOpen() {
        val app = backend.launchApp()
        click("Регистрация")
        type("Имя пользователя", "anna")
        type("Эл. почта", "anna@mail.example")
        type("Пароль", "secret")
        // Registration stays disabled while consent is not given, even with every field filled.
        rule.onNodeWithText("Зарегистрироваться").assertIsNotEnabled()
        click("Текст согласия")
        rule.waitForText("обработку персональных данных", substring = true)
        click("Назад")
        // Ticking consent after returning from its text is expected to enable registration without
        // retyping.
        click("Я даю согласие на обработку персональных данных")
        click("Зарегистрироваться")
        rule.waitForText("Вход")
        // Registration returns to the login screen, where Войти is disabled before anything is
        // typed.
        rule.onNodeWithText("Войти").assertIsNotEnabled()
        logIn("anna", "secret")
        rule.waitForText("Мои цели")

        // After closing and relaunching, the goals screen appears without a login, so the token
        // saved at login must persist.
        app.close()
        backend.launchApp()
        rule.waitForText("Мои цели")
    }

    @Test fun wrongPasswordShowsTheError() {
        // The account is created directly through the repository, so the test starts on the login
        // screen.
        runBlocking { backend.auth.register("anna", "anna@mail.example", "secret", true).getOrThrow() }
        backend.launchApp()
        logIn("anna", "wrong")
        rule.waitForText("Неверное имя пользователя или пароль", substring = true)
        rule.onNodeWithText("Вход").assertExists()
    }

    @Test fun forgotPasswordSendsCodeAndResets() {
        runBlocking { backend.auth.register("anna", "anna@mail.example", "secret", true).getOrThrow() }
        backend.launchApp()
        click("Забыли пароль?")
        type("Эл. почта", "anna@mail.example")
        click("Отправить код")
        rule.waitForText("Код отправлен на anna@mail.example")
        // The code is taken from the stub's resetCodes for that address; getValue throws if none
        // was sent.
        type("Код из письма", backend.stub.resetCodes.getValue("anna@mail.example").toString())
        type("Новый пароль", "changed")
        click("Сбросить пароль")
        logIn("anna", "changed")
        rule.waitForText("Мои цели")
    }

    @Test fun profileEditThemeAndLogout() {
        // Creates a logged-in user with one goal, so the profile counts 0 of 1 completed.
        backend.goal()
        backend.launchApp()
        rule.onNodeWithContentDescription("Профиль").performClick()
        rule.waitForText("Цели: 0 из 1 выполнено")
        rule.onNodeWithText("Роль: Admin").assertExists()
        click("Изменить")
        rule.onNodeWithText("anna").performTextReplacement("anya")
        click("Сохранить")
        rule.waitForText("anya")
        // The new name must reach the server, not only the screen.
        assertEquals("anya", runBlocking { backend.auth.getUserProfile().getOrThrow().username })

        // The single toggleable node on the profile must end up switched on.
        rule.onNode(isToggleable()).performClick().assertIsOn()
        click("Выйти")
        rule.waitForText("Забыли пароль?")
        assertNull(backend.tokens.getToken())
    }

    @Test fun adminSearchesPromotesDeletesAndSeesDeadlines() {
        // Three accounts are created. The last one signed up owns the goal, sub-goal, task and
        // reminder made next, and the admin account then logs in.
        backend.signUp("admin")
        backend.signUp("eve")
        val goalId = backend.goal("Марафон", "bob")
        runBlocking {
            backend.goals.addSubGoal(goalId, "Бег")
            backend.goals.addTask(backend.goals.getGoalFull(goalId).first.single().id, "Пробежка")
            val taskId = backend.goals.getGoalFull(goalId).second.single().id
            backend.goals.createReminder(taskId, System.currentTimeMillis() + 86_400_000L * 5)
            backend.auth.login("admin", "secret")
        }
        backend.launchApp()
        rule.onNodeWithContentDescription("Профиль").performClick()
        click("Пользователи")
        rule.waitForText("eve")
        // Uppercase input: the search is expected to ignore case and hide the non-matching
        // account.
        type("Поиск по имени или почте", "BO")
        rule.waitForGone("eve")
        rule.onNodeWithText("bob").performTouchInput { doubleClick() }
        click("Назначить")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Роль: Admin").fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Поиск по имени или почте").performTextReplacement("eve")
        rule.onNodeWithContentDescription("Удалить пользователя").performClick()
        click("Удалить")
        rule.waitForGone("eve@mail.example")
        // Afterwards the server lists only the admin account and the promoted one, both with the
        // Admin role.
        assertEquals(listOf("admin" to "Admin", "bob" to "Admin"),
            runBlocking { backend.auth.getAllUsers().getOrThrow().map { it.username to it.role } })

        click("Все дедлайны участников")
        // The deadline row shows the task and its sub-goal, and opening the goal shows one task at
        // 0%.
        rule.waitForText("Пробежка · Бег")
        click("Марафон")
        rule.waitForText("Задач: 1 · 0%")
    }

    @Test fun addGoalAndOpenIt() {
        backend.signUp("anna")
        backend.launchApp()
        rule.waitForText("Мои цели")
        rule.onNodeWithContentDescription("Новая цель").performClick()
        // Создать stays disabled until a title is typed.
        rule.onNodeWithText("Создать").assertIsNotEnabled()
        type("Название", "Марафон")
        type("Описание", "к осени")
        click("Создать")
        rule.waitForGone("Описание")
        rule.waitForText("к осени")
        click("Марафон")
        rule.waitForText("Добавить задачу")
        rule.waitForText("Марафон")
    }
}
