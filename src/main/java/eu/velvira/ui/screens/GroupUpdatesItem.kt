/*
 * Shows a switch row for the group-updates preference and keeps shared screen state in step with
 * the server. A toggle writes the new value into settings at once; a coroutine in the given scope
 * then sends only that field while the saving flag is raised. Settings must hold a value whenever
 * the row composes or toggles, because both read it with a non-null assertion.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GroupUpdatesItem(
    private val settings: MutableState<NotificationSettings?>,
    private val scope: CoroutineScope,
    private val notificationsManager: NotificationsManager,
    private val isSaving: MutableState<Boolean>,
    private val showSavedMessage: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke() {
        SettingSwitch(
            icon = Icons.Default.Group,
            title = "Group Updates",
            description = "Updates from groups you've joined",
            checked = settings.value!!.groupUpdates,
            onCheckedChange = { checked ->
                settings.value = settings.value!!.copy(groupUpdates = checked)
                scope.launch {
                    isSaving.value = true
                    // The request carries only groupUpdates, the field this switch owns.
                    val result = notificationsManager.updateSettings(
                        UpdateNotificationSettingsRequest(groupUpdates = checked)
                    )
                    // Only a successful result raises the saved message; otherwise settings goes
                    // back to the value it had before the toggle.
                    if (result.isSuccess) {
                        showSavedMessage.value = true
                    } else {
                        // This uses a safe call, so if settings was cleared while the request ran,
                        // nothing is restored.
                        settings.value = settings.value?.copy(groupUpdates = !checked)
                    }
                    isSaving.value = false
                }
            }
        )
    }
}
