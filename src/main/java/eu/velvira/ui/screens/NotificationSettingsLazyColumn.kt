/*
 * Fills a settings list by running as a function on a LazyListScope, adding fixed rows in a set
 * order, then a route comments switch and, while showSavedMessage is true, a confirmation card.
 * Every row shares the settings state, the coroutine scope, the notifications manager and the
 * isSaving and showSavedMessage flags. A toggle changes the settings state at once, saves in the
 * background and sets the value back if the save fails.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Comment
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NotificationSettingsLazyColumn(
    private val settingsState: MutableState<NotificationSettings?>,
    private val scope: CoroutineScope,
    private val notificationsManager: NotificationsManager,
    private val isSaving: MutableState<Boolean>,
    private val showSavedMessage: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * Rows appear in the order they are added here, so this order is the on-screen order.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(content = `ComposableSingletons$NotificationSettingsScreenKt`.`lambda-4`)
        LazyColumn.item(content = notificationItem1(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item(content = notificationItem2(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item(content = `ComposableSingletons$NotificationSettingsScreenKt`.`lambda-5`)
        LazyColumn.item(content = notificationItem3(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item(content = notificationItem4(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item(content = notificationItem5(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item(content = notificationItem6(settingsState, scope, notificationsManager = notificationsManager, isSaving = isSaving, showSavedMessage = showSavedMessage))
        LazyColumn.item {
            // settingsState must hold a value when this row is built, because the !! reads throw
            // if it is null.
            SettingSwitch(
                Icons.Default.Comment,
                "Route Comments",
                "Comments on your shared routes",
                settingsState.value!!.routeComments
            ) { enabled ->
                settingsState.value = settingsState.value!!.copy(routeComments = enabled)
                // The switch already shows the new value, and the save runs later in scope, so the
                // row never waits on the request.
                scope.launch {
                    isSaving.value = true
                    // Only routeComments is named in the request, so only that setting is passed
                    // to updateSettings.
                    val result = notificationsManager.updateSettings(UpdateNotificationSettingsRequest(routeComments = enabled))
                    isSaving.value = false
                    if (result.isSuccess) {
                        showSavedMessage.value = true
                    } else {
                        // A failed save sets the flag back, so turning the switch on and failing
                        // leaves routeComments false; ?.copy leaves a null state null.
                        settingsState.value = settingsState.value?.copy(routeComments = !enabled)
                    }
                }
            }
        }
        // The card exists only while this flag is true, so setting it false removes the item.
        if (showSavedMessage.value) {
            LazyColumn.item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                    content = `ComposableSingletons$NotificationSettingsScreenKt`.`lambda-6`
                )
                // Hide the confirmation again after two seconds
                LaunchedEffect(Unit) {
                    // The Unit key starts this wait once each time the card enters the list, so a
                    // second success while it shows does not restart the wait.
                    delay(2000L)
                    showSavedMessage.value = false
                }
            }
        }
    }
}
