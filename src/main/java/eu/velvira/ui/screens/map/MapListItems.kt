/*
 * Provides the small composables the map-tab list contents put in their rows: a create button and
 * a count header for group rides, a group ride row, the detail page's action buttons, a one-choice
 * category chip bar, a place count, a place card body and a click object for places. Each takes
 * its data and callbacks from its caller and keeps no state of its own. The only state written is
 * the selected category, passed in as a MutableState.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

// The rows of the text-only list contents beside them (GroupRidesListLazyContent, POIDetailLazyContent,
// POIsScreenLazyContent); each hands on the name its row shows.

@Composable
internal fun CreateGroupRideItem(onCreateGroupRide: () -> Unit) =
    Button(onClick = onCreateGroupRide, modifier = Modifier.fillMaxWidth()) { Text("Create group ride") }

/**
 * Three rides read Group rides — 3.
 */
@Composable
internal fun GroupRideListHeader(groupRides: List<GroupRideInfo>) =
    Text("Group rides — ${groupRides.size}", style = MaterialTheme.typography.titleMedium)

/**
 * Join sits in the trailing slot with its own click, so tapping it doesn't also open the details.
 */
@Composable
internal fun GroupRideItem(groupRide: GroupRideInfo, onViewDetails: (String) -> Unit, onJoinRide: (String) -> Unit) = ListItem(
    headlineContent = { Text(groupRide.name) },
    supportingContent = { Text("${groupRide.dateTime} · ${groupRide.participants}") },
    trailingContent = { TextButton(onClick = { onJoinRide(groupRide.name) }) { Text("Join") } },
    modifier = Modifier.clickable { onViewDetails(groupRide.name) }
)

/**
 * The two buttons only forward their callbacks; what Navigate and Call do is up to the caller.
 */
@Composable
fun POIDetailActionsItem(onNavigate: () -> Unit, onCall: () -> Unit) = Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
    Button(onClick = onNavigate) { Text("Navigate") }
    OutlinedButton(onClick = onCall) { Text("Call") }
}

/**
 * The chips scroll sideways when they don't fit.
 */
@Composable
internal fun CategoryItem(categories: List<String>, selectedCategoryState: MutableState<String>) =
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        // Single choice: tapping a chip writes its label into the state. Tapping the chip already
        // selected keeps it selected, so there is no way back to no selection.
        categories.forEach { c -> FilterChip(selectedCategoryState.value == c, { selectedCategoryState.value = c }, label = { Text(c) }) }
    }

/**
 * A list of 12 places reads 12 places; an empty one reads 0 places.
 */
@Composable
internal fun POICountItem(pois: List<POIInfo>) = Text("${pois.size} places", style = MaterialTheme.typography.labelLarge)

/**
 * A function object rather than a lambda, so it can be passed straight as an onClick; it reports
 * the place's name, not an id.
 */
internal class POIClickHandler(private val onPOIClick: (String) -> Unit, private val poi: POIInfo) : () -> Unit {
    override fun invoke() = onPOIClick(poi.name)
}

@Composable
internal fun POICardContent(poi: POIInfo) = Column(Modifier.padding(Spacing.medium)) {
    Text(poi.name, style = MaterialTheme.typography.titleMedium)
    // Distance and details are shown as given, joined by a dot.
    Text("${poi.distance} · ${poi.details}", style = MaterialTheme.typography.bodySmall)
}
