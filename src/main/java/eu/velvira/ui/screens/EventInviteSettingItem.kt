/*
 * Shows one event-invite switch and saves each change. The new value goes into the shared settings
 * state right away, and a launched coroutine then sends it through the notifications manager,
 * setting the saving and saved-message flags that the calling screen shares.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads settingsState with !!, so settings must be loaded before this item is composed.
 */
internal class EventInviteSettingItem(
    val settingsState:     MutableState<NotificationSettings?>,
    val scope:             CoroutineScope,
    val notificationsManager: NotificationsManager,
    val isSaving:          MutableState<Boolean>,
    val showSavedMessage:  MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SettingSwitch(
            icon = Icons.Default.Event,
            title = "Event Invites",
            description = "When you're invited to an event",
            checked = settingsState.value!!.eventInvites,
            onCheckedChange = { enabled ->
                settingsState.value = settingsState.value!!.copy(eventInvites = enabled)
                scope.launch {
                    isSaving.value = true
                    // Sends only eventInvites. On failure the switch is flipped back: disabling
                    // invites then failing sets eventInvites to true again.
                    notificationsManager.updateSettings(UpdateNotificationSettingsRequest(eventInvites = enabled))
                        .onSuccess { showSavedMessage.value = true }
                        .onFailure { settingsState.value = settingsState.value?.copy(eventInvites = !enabled) }
                    // Cleared once the result has been handled, whether it succeeded or failed.
                    isSaving.value = false
                }
            }
        )
    }
}
