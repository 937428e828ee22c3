/*
 * Builds the contents of a lazy list as a callable applied to a LazyListScope: one header item for
 * the tabs, then one item per route. The tab selection lives in the shared selectedTabState. A
 * chip tap writes to it, and chip highlighting reads from it, so the owner of that state sees each
 * change. Route taps and downloads are forwarded to the callbacks given at construction.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import eu.velvira.ui.theme.Spacing

// List content: a row of tab filter chips followed by one card per route.
@OptIn(ExperimentalMaterial3Api::class)
internal class RoutesDiscoveryLazyContent(
    private val routes: List<RouteInfo>,
    private val tabs: List<String>,
    private val selectedTabState: MutableState<String>,
    private val onRouteClick: (String) -> Unit,
    private val onDownloadRoute: (String) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * The chip row is added before the routes, so it is always the first item, even when routes is
     * empty.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            // Each chip has weight 1f, so the chips split the row evenly. With three tabs, each
            // gets a third of the width left after the two gaps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // Selection compares strings, so tabs with the same label highlight together. If
                // the state holds no listed tab, no chip is selected.
                tabs.forEach { tab ->
                    FilterChip(
                        selected = selectedTabState.value == tab,
                        onClick = {
                            selectedTabState.value = tab
                        },
                        label = {
                            Text(tab, fontSize = 12.sp)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        // Callbacks receive route.id, so routes sharing a name are told apart.
        scope.items(routes) { route ->
            Card(
                onClick = { onRouteClick(route.id) },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The inner content gets the raw callbacks rather than the card's id-passing
                // lambda, so it chooses its own arguments.
                routeCardContent(
                    route = route,
                    onRouteClick = onRouteClick,
                    onDownloadRoute = onDownloadRoute
                )
            }
        }
    }
}
