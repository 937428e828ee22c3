/*
 * Retry click handler with the same fields and body as the plain reload action; each click calls
 * loadConversations with them.
 */
package eu.velvira.ui.screens

// Retry onClick lambda that reloads the conversation list.
internal class ReloadConversationsRetryAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val messagingManager: eu.velvira.managers.MessagingManager,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val conversations: androidx.compose.runtime.MutableState<List<eu.velvira.api.Conversation>>,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Arguments go in the same order as the constructor parameters, which matches the order
        // loadConversations takes them.
        eu.velvira.ui.screens.loadConversations(scope, messagingManager, isRefreshing, error, conversations, isLoading)
    }
}
