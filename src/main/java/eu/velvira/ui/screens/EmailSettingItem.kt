/*
 * Shows one email-notification switch and saves each change. A toggle writes the new value into
 * the shared settings state at once, then a coroutine sends it through the notifications manager
 * and drives the saving and saved-message flags that the caller also reads.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * settingsState must already hold settings before invoke runs, because it is read with !!.
 */
internal class EmailSettingItem(
    val settingsState:     MutableState<NotificationSettings?>,
    val scope:             CoroutineScope,
    val notificationsManager: NotificationsManager,
    val isSaving:          MutableState<Boolean>,
    val showSavedMessage:  MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SettingSwitch(
            icon = Icons.Default.Email,
            title = "Email Notifications",
            description = "Receive notifications via email",
            checked = settingsState.value!!.emailEnabled,
            onCheckedChange = { enabled ->
                settingsState.value = settingsState.value!!.copy(emailEnabled = enabled)
                scope.launch {
                    isSaving.value = true
                    // The request carries only emailEnabled. If it fails, the value is flipped
                    // back: turning email on then failing leaves emailEnabled false again.
                    notificationsManager.updateSettings(UpdateNotificationSettingsRequest(emailEnabled = enabled))
                        .onSuccess { showSavedMessage.value = true }
                        .onFailure { settingsState.value = settingsState.value?.copy(emailEnabled = !enabled) }
                    // Runs after onSuccess or onFailure has handled the result.
                    isSaving.value = false
                }
            }
        )
    }
}
