package eu.velvira.ui.screens.settings

import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme

/**
 * Item del [LazyColumn][androidx.compose.foundation.lazy.LazyColumn]
 * con el card de conexión. El `containerColor` depende del estado
 * [isConnected] (neutral para conectado, error para desconectado).
 */
class ConnectionCardItem(
    private val isConnected: Boolean,
    private val onConnect: () -> Unit,
) {
    @androidx.compose.runtime.Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() {
        // Besides the text, the card colour is the per-state cue: surfaceVariant when connected,
        // errorContainer when not.
        val cardColors = if (isConnected) {
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        } else {
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer,
            )
        }
        Card(colors = cardColors) {
            // with(...) puts the instance in scope so its ColumnScope.invoke runs on the Card's
            // content receiver.
            with(ConnectionCardContent(onConnect = onConnect, isConnected = isConnected)) { invoke() }
        }
    }
}
