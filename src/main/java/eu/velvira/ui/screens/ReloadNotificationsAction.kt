/*
 * Reloads notifications as a function object, so it can be passed wherever a () -> Unit callback
 * is expected. Each invoke launches a coroutine that fetches the notifications and writes them
 * into caller-owned state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.Notification
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReloadNotificationsAction(
    private val scope: CoroutineScope,
    private val notificationsManager: NotificationsManager,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val notifications: MutableState<List<Notification>>,
    private val unreadCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isLoading.value = true
            // Clears the previous message so a stale error doesn't stay visible during a retry.
            error.value = null
            val result = notificationsManager.getNotifications()
            if (result.isSuccess) {
                val response = result.getOrNull()
                if (response != null) {
                    notifications.value = response.notifications
                    unreadCount.value = response.unread_count
                }
            }
            // Only failures set the error; success leaves it null from the reset above.
            result.exceptionOrNull()?.let { error.value = it.message }
            isLoading.value = false
        }
    }
}
