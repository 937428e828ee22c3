/*
 * Draws a single icon button for a top bar's actions row; pressing it runs a
 * RefreshConversationsClick built from the same six values this class holds.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon

// Top bar actions content: a refresh button that reloads the conversation list.
internal class TopBarRefreshContent(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val messagingManager: eu.velvira.managers.MessagingManager,
    private val isRefreshing: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val conversations: androidx.compose.runtime.MutableState<List<eu.velvira.api.Conversation>>,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The icon carries the label Refresh for accessibility services; the click object receives
        // scope, manager and states in constructor order.
        IconButton(
            onClick = RefreshConversationsClick(scope, messagingManager, isRefreshing, error, conversations, isLoading),
            content = { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
        )
    }
}
