package eu.velvira.ui.screens.map

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text

/**
 * Content of the LazyColumn in POIDetailScreenUI: four static items followed by the
 * item holding the navigate and call actions.
 */
class POIDetailLazyContent(
    private val onNavigate: () -> Unit,
    private val onCall: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            Text(text = "title")
        }
        // Empty items still take up list indices.
        scope.item { }
        scope.item { }
        scope.item { }
        // This is always the fifth item, index 4; adding items above it shifts that index.
        scope.item {
            POIDetailActionsItem(onNavigate = onNavigate, onCall = onCall)
        }
    }
}
