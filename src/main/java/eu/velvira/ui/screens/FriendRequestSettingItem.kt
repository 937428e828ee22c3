/*
 * Shows one friend-request switch and saves each change. A toggle first updates the shared
 * settings state so the switch moves at once. A coroutine on the caller's scope then sends the
 * value through the notifications manager and updates the shared saving and saved-message flags.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * settingsState is dereferenced with !!, so it must be non-null whenever this item is composed.
 */
internal class FriendRequestSettingItem(
    val settingsState:     MutableState<NotificationSettings?>,
    val scope:             CoroutineScope,
    val notificationsManager: NotificationsManager,
    val isSaving:          MutableState<Boolean>,
    val showSavedMessage:  MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SettingSwitch(
            icon = Icons.Default.PersonAdd,
            title = "Friend Requests",
            description = "When someone sends you a friend request",
            checked = settingsState.value!!.friendRequests,
            onCheckedChange = { enabled ->
                settingsState.value = settingsState.value!!.copy(friendRequests = enabled)
                scope.launch {
                    isSaving.value = true
                    // Only friendRequests is sent. If the call fails, the value is flipped back:
                    // enabling then failing restores false. The ?. leaves a null state as null.
                    notificationsManager.updateSettings(UpdateNotificationSettingsRequest(friendRequests = enabled))
                        .onSuccess { showSavedMessage.value = true }
                        .onFailure { settingsState.value = settingsState.value?.copy(friendRequests = !enabled) }
                    // Set after the result has been handled, on success or failure.
                    isSaving.value = false
                }
            }
        )
    }
}
