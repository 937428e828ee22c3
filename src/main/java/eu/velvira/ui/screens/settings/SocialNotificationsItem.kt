/*
 * Wraps the social notification toggles in a Material 3 Card as one lazy-list item, passing the
 * three caller-owned states straight through to the card content.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.SocialNotificationsItem(
    messagesEnabled: MutableState<Boolean>,
    friendsEnabled: MutableState<Boolean>,
    groupsEnabled: MutableState<Boolean>
) {
    Card {
        SocialNotificationsCardContent(messagesEnabled, friendsEnabled, groupsEnabled)
    }
}
