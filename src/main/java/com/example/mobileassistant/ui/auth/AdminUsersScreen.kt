/*
 * An admin screen that loads every user through AuthViewModel, filters them by a search query and
 * shows them in a scrolling list. Each row can delete a user or promote one to admin, always
 * through a confirmation dialog. On first composition the screen calls fetchAllUsers, reads
 * state.usersList through collectAsState, filters it in a remembered block and passes each user to
 * UserItem. UserItem's callbacks go back into the view model. When a GoalRepository is given, an
 * extra button opens AllDeadlinesDialog, and choosing a goal there closes the dialog and navigates
 * by goal id.
 */
package com.example.mobileassistant.ui.auth

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.mobileassistant.data.remote.dto.AuthUserResponse
import com.example.mobileassistant.domain.model.repository.GoalRepository
import com.example.mobileassistant.ui.components.AllDeadlinesDialog

/**
 * Passing a null goalRepository hides both the deadlines button and its dialog.
 * onNavigateToSubGoals defaults to a no-op, so goal clicks then only close the dialog.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun AdminUsersScreen(
    viewModel: AuthViewModel,
    goalRepository: GoalRepository? = null,
    onNavigateBack: () -> Unit,
    onNavigateToSubGoals: (goalId: Int) -> Unit = {}
) {
    // collectAsState recomposes the screen on every emitted state, so isLoading and usersList
    // always reflect the view model's latest values.
    val state by viewModel.state.collectAsState()
    var userSearchQuery by remember { mutableStateOf(value = "") }
    var showDeadlinesDialog by remember { mutableStateOf(value = false) }
    val focusManager = LocalFocusManager.current

    // The Unit key makes the fetch run once per entry into composition, not on every
    // recomposition. Leaving the screen and coming back fetches again.
    LaunchedEffect(key1 = Unit) {
        viewModel.fetchAllUsers()
    }

    // This recomputes only when the list or the query changes. A blank query such as "  " returns
    // the whole list. Otherwise matching is case-insensitive on username or email. For example,
    // "ann" matches username "Anna". A null email becomes "", so it never matches a non-blank
    // query.
    val filteredUsers = remember(state.usersList, userSearchQuery) {
        if (userSearchQuery.isBlank()) {
            state.usersList
        } else {
            state.usersList.filter { user ->
                user.username.contains(userSearchQuery, ignoreCase = true) ||
                        (user.email ?: "").contains(userSearchQuery, ignoreCase = true)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        if (state.isLoading && state.usersList.isEmpty()) {
            // The full-screen spinner shows only while loading with an empty list. A reload that
            // starts while users are already present leaves the list on screen.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // The Scaffold padding is applied only in this branch, so the top bar never overlaps
            // the list. The button and the search field are list items, so they scroll away with
            // the users.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The deadlines entry exists only when a repository was supplied, which matches
                // the guard on the dialog below.
                if (goalRepository != null) {
                    item {
                        Button(
                            onClick = { showDeadlinesDialog = true },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                            contentPadding = PaddingValues(vertical = 14.dp)
                        ) {
                            Text(
                                text = "Все дедлайны участников",
                                style = MaterialTheme.typography.labelLarge,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
                item {
                    // Filtering happens on every keystroke through onValueChange. The Search IME
                    // action therefore only clears focus, which dismisses the keyboard.
                    OutlinedTextField(
                        value = userSearchQuery,
                        onValueChange = { userSearchQuery = it },
                        label = { Text(text = "Поиск по имени или почте") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Search
                        ),
                        keyboardActions = KeyboardActions(
                            onSearch = { focusManager.clearFocus() }
                        )
                    )
                }
                // Keying by userId keeps each UserItem's remembered dialog flags with the same
                // user when filtering or reloading changes positions. LazyColumn requires these
                // keys to be unique.
                items(
                    items = filteredUsers,
                    key = { user -> user.userId }
                ) { user ->
                    UserItem(
                        user = user,
                        onDelete = { viewModel.deleteUserAdmin(userId = user.userId) },
                        onPromote = { viewModel.promoteToAdmin(userId = user.userId) }
                    )
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold, over the whole screen. The non-null check lets
    // goalRepository be passed as non-null. onGoalClick clears the flag before navigating, so the
    // dialog is not showing when the next destination appears.
    if (showDeadlinesDialog && goalRepository != null) {
        AllDeadlinesDialog(
            goalRepository = goalRepository,
            onDismiss = { showDeadlinesDialog = false },
            onGoalClick = { goalId ->
                showDeadlinesDialog = false
                onNavigateToSubGoals(goalId)
            }
        )
    }
}

/**
 * Renders one user card and owns the two confirmation flags for that user. The parent supplies
 * onDelete and onPromote, and they run only after the matching dialog is confirmed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UserItem(
    user: AuthUserResponse,
    onDelete: () -> Unit,
    onPromote: () -> Unit,
) {
    // These flags live in this item's composition. Because the list keys items by userId, they
    // stay tied to the same user.
    var showDeleteDialog by remember { mutableStateOf(value = false) }
    var showPromoteDialog by remember { mutableStateOf(value = false) }
    if (showDeleteDialog) {
        // Confirming lowers the flag before calling onDelete, so the dialog closes even if
        // deletion fails. Cancel or a tap outside only closes it.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        onDelete()
                    }
                ) { Text(text = "Удалить") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteDialog = false }
                ) { Text(text = "Отмена") }
            },
            title = { },
            text = {
                Text(
                    text = "Вы уверены, что хотите удалить пользователя ${user.username}? Это действие необратимо."
                )
            }
        )
    }
    // The role check is exact and case-sensitive, so a role of "admin" still counts as promotable.
    // If the user becomes "Admin" while the dialog is open, the dialog disappears on the next
    // recomposition.
    if (showPromoteDialog && user.role != "Admin") {
        AlertDialog(
            onDismissRequest = { showPromoteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showPromoteDialog = false
                        onPromote()
                    }
                ) { Text(text = "Назначить") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showPromoteDialog = false }
                ) { Text(text = "Отмена") }
            },
            title = { },
            text = {
                Text(
                    text = "Вы уверены, что хотите наделить пользователя ${user.username} правами администратора?"
                )
            }
        )
    }

    // remember(user) rebuilds the lambda whenever the user value changes, so the role test never
    // uses a stale user. The lambda writes the item's showPromoteDialog state.
    val onCardPromote = remember(user) {
        {
            if (user.role != "Admin") {
                showPromoteDialog = true
            }
        }
    }
    // A double tap on the card is the only way to start a promotion. The empty onClick is there
    // because combinedClickable requires one.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { },
                onDoubleClick = onCardPromote
            ),
        shape = MaterialTheme.shapes.medium
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The Box overlays a small shield badge at the bottom-end corner of the person icon
            // for admins. Admins also get the primary tint on both the icon and the role label.
            Box {
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = if (user.role == "Admin") MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface
                )
                if (user.role == "Admin") {
                    Icon(
                        imageVector = Icons.Filled.Shield,
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.BottomEnd),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) gives the text column all the remaining width, which pushes the delete
            // button to the row's end.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = user.username,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // A null email shows a fixed placeholder instead of an empty line.
                Text(
                    text = user.email ?: "Нет эл. почты",
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "Роль: ${user.role}",
                    style = MaterialTheme.typography.labelSmall,
                    color = if (user.role == "Admin") MaterialTheme.colorScheme.primary else Color.Unspecified
                )
            }
            // The delete button appears for every user, admins included. It only opens the
            // confirmation dialog, and the actual deletion waits for confirmation.
            IconButton(
                onClick = { showDeleteDialog = true }
            ) {
                Icon(imageVector = Icons.Filled.Delete, contentDescription = "Удалить пользователя")
            }
        }
    }
}
