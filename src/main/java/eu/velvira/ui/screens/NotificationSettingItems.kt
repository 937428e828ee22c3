/*
 * Builds the rows of the notification settings list as lambdas with a LazyItemScope receiver.
 * Every row builder takes the same five holders (settings, scope, manager, isSaving,
 * showSavedMessage), so all rows edit one shared NotificationSettings value and one saving flag.
 * The push row changes the setting locally first, sends the change, and restores the old value if
 * the request fails. Rows 2 to 6 only forward to other item builders and run their result with the
 * current receiver. settingsState must be non-null while these rows are composed, because the push
 * row reads it with !!.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import eu.velvira.api.NotificationSettings
import eu.velvira.api.UpdateNotificationSettingsRequest
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A setting that is on or off: the whole row toggles it. */
@Composable
fun SettingSwitch(icon: ImageVector, title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The Switch gets a null onCheckedChange, so it only shows the value. Taps anywhere on the row
    // go through toggleable, which passes !checked to onCheckedChange.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, onValueChange = onCheckedChange)
    )
}

// The rows of NotificationSettingsLazyColumn, in its order: push and email, then the social and
// safety notifications.

internal fun notificationItem1(
    settingsState: MutableState<NotificationSettings?>,
    scope: CoroutineScope,
    notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>,
    showSavedMessage: MutableState<Boolean>
): @Composable LazyItemScope.() -> Unit = {
    SettingSwitch(Icons.Default.Notifications, "Push Notifications", "Notifications on this device", settingsState.value!!.pushEnabled) { enabled ->
        val previousPushEnabled = settingsState.value!!.pushEnabled
        // Optimistic update: the switch flips at once, and the value captured just above is kept
        // for a rollback.
        settingsState.value = settingsState.value!!.copy(pushEnabled = enabled)
        // The request runs in the caller's scope, outside the click handler.
        scope.launch {
            // isSaving is shared with the other rows and with whatever shows saving progress.
            isSaving.value = true
            // Only pushEnabled is passed to the request. Success raises the saved notice. Failure
            // puts back the captured value, using ?. in case settings became null meanwhile, and
            // shows no message.
            notificationsManager.updateSettings(UpdateNotificationSettingsRequest(pushEnabled = enabled))
                .onSuccess { showSavedMessage.value = true }
                .onFailure { settingsState.value = settingsState.value?.copy(pushEnabled = previousPushEnabled) }
            // Reset after either outcome.
            isSaving.value = false
        }
    }
}

/**
 * EmailSettingItem returns a row lambda, which is run here with this row's LazyItemScope as
 * receiver.
 */
internal fun notificationItem2(settingsState: MutableState<NotificationSettings?>, scope: CoroutineScope, notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>, showSavedMessage: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit =
    { EmailSettingItem(settingsState, scope, notificationsManager, isSaving, showSavedMessage)(this) }

/**
 * Same forwarding for the friend request row.
 */
internal fun notificationItem3(settingsState: MutableState<NotificationSettings?>, scope: CoroutineScope, notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>, showSavedMessage: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit =
    { FriendRequestSettingItem(settingsState, scope, notificationsManager, isSaving, showSavedMessage)(this) }

/**
 * Same forwarding for the event invite row.
 */
internal fun notificationItem4(settingsState: MutableState<NotificationSettings?>, scope: CoroutineScope, notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>, showSavedMessage: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit =
    { EventInviteSettingItem(settingsState, scope, notificationsManager, isSaving, showSavedMessage)(this) }

/**
 * with(...) { invoke() } runs the returned lambda with the outer LazyItemScope as its implicit
 * receiver, which is the same effect as (this) in the rows above.
 */
internal fun notificationItem5(settingsState: MutableState<NotificationSettings?>, scope: CoroutineScope, notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>, showSavedMessage: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit =
    { with(GroupUpdatesItem(settingsState, scope, notificationsManager, isSaving, showSavedMessage)) { invoke() } }

/**
 * Same forwarding for the hazard alerts row.
 */
internal fun notificationItem6(settingsState: MutableState<NotificationSettings?>, scope: CoroutineScope, notificationsManager: NotificationsManager,
    isSaving: MutableState<Boolean>, showSavedMessage: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit =
    { with(HazardAlertsItem(settingsState, scope, notificationsManager, isSaving, showSavedMessage)) { invoke() } }

/** The fixed parts of the notification settings list: two section titles and the saved notice. */
internal object `ComposableSingletons$NotificationSettingsScreenKt` {
    /**
     * Header placed before the general rows.
     */
    val `lambda-4`: @Composable LazyItemScope.() -> Unit = { SectionTitle("General") }
    /**
     * Header placed before the activity rows.
     */
    val `lambda-5`: @Composable LazyItemScope.() -> Unit = { SectionTitle("Activity") }
    /**
     * Unlike the two headers, this one has a ColumnScope receiver, so it goes into a Column rather
     * than the lazy list.
     */
    val `lambda-6`: @Composable ColumnScope.() -> Unit = { Text("Settings saved", Modifier.padding(16.dp)) }

    /**
     * Both headers share one style: titleMedium in the primary colour with 8dp above.
     */
    @Composable
    private fun SectionTitle(text: String) =
        Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.primary)
}
