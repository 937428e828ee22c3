/*
 * Shows a switch row for the hazard-alerts preference and follows the same flow as the
 * group-updates row. The shared settings change at once, and a coroutine sends only hazardAlerts
 * to the notifications manager. The saving flag frames the request, and a failed result flips the
 * field back. Settings must be non-null whenever the row composes or toggles.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HazardAlertsItem(
    private val settings: MutableState<NotificationSettings?>,
    private val scope: CoroutineScope,
    private val notificationsManager: NotificationsManager,
    private val isSaving: MutableState<Boolean>,
    private val showSavedMessage: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke() {
        SettingSwitch(
            icon = Icons.Default.Warning,
            title = "Hazard Alerts",
            description = "Alerts for hazards near your location",
            checked = settings.value!!.hazardAlerts,
            onCheckedChange = { checked ->
                settings.value = settings.value!!.copy(hazardAlerts = checked)
                scope.launch {
                    isSaving.value = true
                    val result = notificationsManager.updateSettings(
                        UpdateNotificationSettingsRequest(hazardAlerts = checked)
                    )
                    if (result.isSuccess) {
                        showSavedMessage.value = true
                    } else {
                        // Restores the value from before the toggle; a null settings state is left
                        // as it is.
                        settings.value = settings.value?.copy(hazardAlerts = !checked)
                    }
                    // The flag is cleared after both outcomes, so it covers exactly the awaited
                    // request.
                    isSaving.value = false
                }
            }
        )
    }
}
