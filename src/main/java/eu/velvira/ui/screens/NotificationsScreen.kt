/*
 * Loads the user's notifications once, when the screen enters composition, and shows them as
 * cards. Tapping an unread card marks it read and the delete button removes it. The local list and
 * unreadCount change only after the server call succeeds, and a failed call leaves both as they
 * were without a message. The top bar actions get the same state holders, so whatever they change
 * is reflected in the title and the list.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.api.Notification
import eu.velvira.components.EmptyStates
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.launch

/** notifications_list: the user's notifications; tapping one marks it read, the top bar marks all. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(onNavigateToSettings: () -> Unit = {}) {
    // Created once for this composition with the context seen first.
    val notificationsManager = LocalContext.current.let { remember { NotificationsManager(it) } }
    val scope = rememberCoroutineScope()
    val notifications = remember { mutableStateOf<List<Notification>>(emptyList()) }
    // Kept apart from the list: it is set by the reload and adjusted here by read and delete.
    val unreadCount = remember { mutableStateOf(0) }
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Unit as key means one run per entry into composition. ReloadNotificationsAction returns a
    // function that is called right away.
    LaunchedEffect(Unit) { ReloadNotificationsAction(scope, notificationsManager, isLoading, error, notifications, unreadCount)() }
    // Rebuilt on each recomposition and used as receiver for TopBarActions inside the TopAppBar.
    val actions = NotificationsTopBarActions(onNavigateToSettings, unreadCount, scope, notificationsManager, notifications, isLoading)
    // The count appears only when above zero, e.g. 3 gives "Notifications (3)" and 0 gives
    // "Notifications".
    Scaffold(topBar = {
        TopAppBar(title = { Text(if (unreadCount.value > 0) "Notifications (${unreadCount.value})" else "Notifications") }, actions = { with(actions) { TopBarActions() } })
    }) { padding ->
        when {
            // An error hides the list even if notifications were loaded earlier.
            error.value != null -> Text(error.value!!, Modifier.padding(padding).padding(16.dp), color = MaterialTheme.colorScheme.error)
            // The empty state waits until loading ends. While loading, the else branch shows an
            // empty LazyColumn.
            !isLoading.value && notifications.value.isEmpty() -> EmptyStates.NoNotifications()
            else -> LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keyed by id, so a row keeps its identity when the list is remapped or shortened.
                items(notifications.value, key = { it.id }) { n ->
                    Card(onClick = {
                        if (!n.isRead) scope.launch {
                            // Already-read cards send nothing when tapped.
                            notificationsManager.markAsRead(n.id).onSuccess {
                                // Builds a new list with just that id marked read, so the state
                                // holder sees a change.
                                notifications.value = notifications.value.map { if (it.id == n.id) it.copy(isRead = true) else it }
                                // maxOf keeps the count from going below zero if it and the list
                                // disagree.
                                unreadCount.value = maxOf(0, unreadCount.value - 1)
                            }
                        }
                    }, modifier = Modifier.fillMaxWidth(), colors = if (n.isRead) CardDefaults.cardColors() else CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
                        // The ListItem background is transparent, so the card colour shows
                        // through: primaryContainer for unread cards.
                        ListItem(
                            headlineContent = { Text(n.title) },
                            supportingContent = { Text(n.message) },
                            trailingContent = {
                                IconButton(onClick = {
                                    scope.launch {
                                        // Delete is offered for read and unread notifications
                                        // alike.
                                        notificationsManager.deleteNotification(n.id).onSuccess {
                                            // The minus operator removes the first element equal
                                            // to n.
                                            notifications.value = notifications.value - n
                                            // Only an unread notification counted toward
                                            // unreadCount, so only that case lowers it.
                                            if (!n.isRead) unreadCount.value = maxOf(0, unreadCount.value - 1)
                                        }
                                    }
                                }) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
                            },
                            colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                        )
                    }
                }
            }
        }
    }
}
