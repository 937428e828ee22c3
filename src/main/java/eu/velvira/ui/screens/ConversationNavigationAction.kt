package eu.velvira.ui.screens

// onClick lambda for a conversation card: a group chat opens by the conversation's id, any other by
// the friend id.
internal class ConversationNavigationAction(
    private val onNavigateToConversation: (String) -> Unit,
    private val conversation: eu.velvira.api.Conversation,
    private val onNavigateToPrivateMessage: (String) -> Unit
) : Function0<Unit> {
    /**
     * One callback runs: onNavigateToConversation for a group, onNavigateToPrivateMessage otherwise.
     */
    override fun invoke() {
        if (conversation.isGroup == true) onNavigateToConversation(conversation.id.toString())
        else onNavigateToPrivateMessage(conversation.friendId)
    }
}
