/*
 * Implements the function type over LazyListScope, so an instance can stand in for a lazy-list
 * content lambda; the stored callbacks are passed on unchanged to the item composables.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// LazyColumn content: create-ride entry, list header, then one row per group ride.
private class GroupRidesListLazyContent(
    private val groupRides: List<GroupRideInfo>,
    private val onCreateGroupRide: () -> Unit,
    private val onViewDetails: (String) -> Unit,
    private val onJoinRide: (String) -> Unit
) : (LazyListScope) -> Unit {

    /**
     * The order of the calls sets the on-screen order.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            CreateGroupRideItem(onCreateGroupRide)
        }
        scope.item {
            GroupRideListHeader(groupRides)
        }
        // An empty list still shows the first two items; without keys, rows are tracked by
        // position.
        scope.items(groupRides) { groupRide: GroupRideInfo ->
            GroupRideItem(groupRide, onViewDetails, onJoinRide)
        }
    }
}
