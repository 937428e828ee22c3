/*
 * Builds one lazy-list item: a full-width Card in the theme's surface colour whose content is the
 * share-options column. The card passes the caller's own MutableState holders to
 * ShareCardContentLambda rather than copies, so they share values with the caller, including
 * hasChanges.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class ShareCardItemLambda(
    private val shareLocation: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
    private val shareSpeed: MutableState<Boolean>,
    private val shareUsername: MutableState<Boolean>,
    private val sharePhoto: MutableState<Boolean>,
    private val shareMotorcycle: MutableState<Boolean>,
    private val shareColorMarker: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // Inside content, Card provides a ColumnScope as this. Each recomposition builds a fresh
        // ShareCardContentLambda and invokes it with that scope, passing the states in the same
        // positional order.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            content = { ShareCardContentLambda(
                shareLocation,
                hasChanges,
                shareSpeed,
                shareUsername,
                sharePhoto,
                shareMotorcycle,
                shareColorMarker
            )(this) }
        )
    }
}
