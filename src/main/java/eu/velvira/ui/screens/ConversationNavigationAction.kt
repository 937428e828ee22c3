package eu.velvira.ui.screens

// onClick lambda for a conversation card: calls both navigation callbacks with the
// conversation's friend id.
internal class ConversationNavigationAction(
    private val onNavigateToConversation: (String) -> Unit,
    private val conversation: eu.velvira.api.Conversation,
    private val onNavigateToPrivateMessage: (String) -> Unit
) : Function0<Unit> {
    /**
     * Both callbacks always run, in this order, with the same friend id.
     */
    override fun invoke() {
        onNavigateToConversation(conversation.friendId)
        onNavigateToPrivateMessage(conversation.friendId)
    }
}
