package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import kotlin.jvm.functions.Function1

// List content of the notification settings screen: the rides section followed by the social section.
internal class NotificationSettingsLazyContent(
    private val ridesEnabled: MutableState<Boolean>,
    private val messagesEnabled: MutableState<Boolean>,
    private val friendsEnabled: MutableState<Boolean>,
    private val groupsEnabled: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * Implements Function1 so an instance can be passed directly as LazyColumn content. Items
     * render in call order: rides first, then social.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item { RidesNotificationItem(ridesEnabled) }
        LazyColumn.item { SocialNotificationsItem(messagesEnabled, friendsEnabled, groupsEnabled) }
    }
}
