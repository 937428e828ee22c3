/*
 * Saves the sync-enabled choice fixed at construction and frames the suspending request with the
 * saving flag.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager

class SettingSaveAction(
    private val notificationsManager: NotificationsManager,
    private val enabled: Boolean,
    private val isSaving: MutableState<Boolean>,
    private val showSavedMessage: MutableState<Boolean>
) {
    suspend fun save() {
        isSaving.value = true
        val result = notificationsManager.updateSettings(
            UpdateNotificationSettingsRequest(syncEnabled = enabled)
        )
        // A failed result changes no state apart from clearing the saving flag, and no local value
        // is rolled back here.
        if (result.isSuccess) {
           showSavedMessage.value = true
        }
        isSaving.value = false
    }
}
