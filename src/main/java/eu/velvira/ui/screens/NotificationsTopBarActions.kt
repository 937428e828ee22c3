/*
 * Builds the action buttons for a notifications top bar. The buttons read and write Compose
 * MutableState holders that the caller owns and shares: the notification list, the unread count
 * and the loading flag. Each click launches a coroutine in the given scope and calls the manager.
 * When the call succeeds, the result is written back into the shared state, so every composable
 * reading it recomposes.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.Notification
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NotificationsTopBarActions(
    private val onNavigateToSettings: () -> Unit,
    private val unreadCount: MutableState<Int>,
    private val scope: CoroutineScope,
    private val notificationsManager: NotificationsManager,
    private val notifications: MutableState<List<Notification>>,
    private val isLoading: MutableState<Boolean>
) {
    /**
     * Because this is a RowScope extension, it can only be called inside a row-like content
     * lambda, such as a top bar's actions slot.
     */
    @Composable
    fun RowScope.TopBarActions() {
        // Reading unreadCount here subscribes this composable, so the mark-all button disappears
        // on recomposition once the count reaches 0.
        if (unreadCount.value > 0) {
            IconButton(
                onClick = {
                    scope.launch {
                        val result = notificationsManager.markAllAsRead()
                        // On failure the list and count stay unchanged and nothing is shown to the
                        // user.
                        if (result.isSuccess) {
                            // Marks every item read locally with copy instead of fetching the list
                            // again.
                            notifications.value = notifications.value.map { it.copy(isRead = true) }
                            unreadCount.value = 0
                        }
                    }
                }
            ) {
                Icon(imageVector = Icons.Default.Done, contentDescription = "Marker alle som læst")
            }
        }

        IconButton(onClick = onNavigateToSettings) {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "Notifikationsindstillinger"
            )
        }

        IconButton(
            onClick = {
                scope.launch {
                    isLoading.value = true
                    val result = notificationsManager.getNotifications()
                    if (result.isSuccess) {
                        // A successful result with a null body leaves the list and count as they
                        // were.
                        val response = result.getOrNull()
                        if (response != null) {
                            notifications.value = response.notifications
                            unreadCount.value = response.unread_count
                        }
                    }
                    // Runs after both success and failure, so the spinner clears either way.
                    isLoading.value = false
                }
            }
        ) {
            Icon(imageVector = Icons.Default.Refresh, contentDescription = "Opdater")
        }
    }
}
