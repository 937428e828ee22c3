/*
 * Renders one lazy-list row: the row index picks a Conversation from the shared list, and a
 * ConversationCard gets a click action chosen for that conversation.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import eu.velvira.api.Conversation

// Item content for the conversation `items` call: shows a ConversationCard whose click
// navigates to the conversation.
class ConversationItemContent(
    private val items: List<Any?>,
    private val onNavigateToConversation: Function1<String, Unit>,
    private val onNavigateToPrivateMessage: Function1<String, Unit>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, i: Int) {
        // Every element must be a Conversation; any other type throws ClassCastException here.
        val conversation = items.get(i) as Conversation
        // remember keeps one action instance until the conversation or either callback changes.
        eu.velvira.ui.screens.ConversationCard(conversation, remember(conversation, onNavigateToConversation, onNavigateToPrivateMessage) { ConversationNavigationAction(onNavigateToConversation, conversation, onNavigateToPrivateMessage) })
    }
}
