/*
 * Builds the conversation rows from the state's current list, one row per element.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

// LazyColumn content for the loaded conversation list: one card per conversation.
internal class ConversationListContent(
    private val conversations: androidx.compose.runtime.MutableState<List<eu.velvira.api.Conversation>>,
    private val onNavigateToConversation: Function1<String, Unit>,
    private val onNavigateToPrivateMessage: Function1<String, Unit>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // One read of the state feeds count, content type and item content, so all three index the
        // same list.
        val currentConversations = conversations.value
        // With key null, rows are identified by position; for three conversations, indices 0 to 2
        // each map to one card.
        lazyListScope.items(
            count = currentConversations.size,
            key = null,
            contentType = ConversationItemsContentType(ConversationItemsNoContentType, currentConversations),
            itemContent = ConversationItemContent(currentConversations, onNavigateToConversation, onNavigateToPrivateMessage)
        )
    }
}
