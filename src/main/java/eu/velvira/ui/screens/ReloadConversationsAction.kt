/*
 * Click handler that passes its captured scope, manager and four states straight to
 * loadConversations each time it fires.
 */
package eu.velvira.ui.screens

// onClick lambda that reloads the conversation list.
internal class ReloadConversationsAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val messagingManager: eu.velvira.managers.MessagingManager,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val conversations: androidx.compose.runtime.MutableState<List<eu.velvira.api.Conversation>>,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The state objects themselves are passed, not their values, so the callee works on the
        // very states that other holders read.
        eu.velvira.ui.screens.loadConversations(scope, messagingManager, isRefreshing, error, conversations, isLoading)
    }
}
