/*
 * Acts as a (LazyListScope) -> Unit, so it can be passed as lazy list content, and it adds three
 * friend request items.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Lists three friend request cards.
 */
class FriendRequestsListContent(
    private val onAccept: (String) -> Unit,
    private val onDecline: (String) -> Unit
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) = with(receiver = lazyColumn) {
        // Each index from 0 to 2 gets a new FriendRequestItem that shares the same callbacks.
        items(count = 3, itemContent = { index -> FriendRequestItem(onAccept, onDecline)(this, index) })
    }
}
