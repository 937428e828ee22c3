/*
 * Wraps one friend request in a Material3 Card, passing its index and the accept and decline
 * callbacks on to FriendRequestCardContent.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable

/**
 * Renders a single friend request as a card.
 */
class FriendRequestItem(
    private val onAccept: (String) -> Unit,
    private val onDecline: (String) -> Unit,
) {
    /**
     * Must run inside a composition, because it emits a Card.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Card(content = { FriendRequestCardContent(index, onAccept, onDecline) })
    }
}
