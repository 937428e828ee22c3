/*
 * Draws a map screen: a top bar, a row of four filter chips used as tabs, a central area whose
 * caption follows the chosen tab, and a bottom-right stack of floating action buttons chosen per
 * tab. All state is held in remembered values inside EnhancedMapScreenUI: the selected tab index,
 * whether the layers dialog is open, and five layer flags. Tapping a chip first stores its index
 * and then calls the matching navigation callback, so one tap both restyles the screen and
 * notifies the caller. The four private action composables each take one callback and wire every
 * button they draw to it. Any navigation happens in the caller through these lambdas, and each of
 * them defaults to doing nothing.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.DirectionsBike
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.ui.theme.Spacing

/**
 * Every parameter defaults to an empty lambda, so the screen can be composed with no arguments at
 * all. The notifications and settings buttons pass their callbacks straight to IconButton, while
 * the layers button runs its own state change before calling onLayers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnhancedMapScreenUI(
    onNavigateToRoutes: () -> Unit = {},
    onNavigateToPOIs: () -> Unit = {},
    onNavigateToHazards: () -> Unit = {},
    onNavigateToGroups: () -> Unit = {},
    onMapSettings: () -> Unit = {},
    onLayers: () -> Unit = {},
    onNotifications: () -> Unit = {}
) {
    // Index into tabs that drives the chip highlight and bold label, the caption text and which
    // action set is shown. It starts at 0, so Routes appears selected on first composition without
    // onNavigateToRoutes being called. Because it uses remember rather than rememberSaveable, the
    // value resets when the screen leaves composition or is recreated.
    var selectedTab by remember { mutableStateOf(0) }
    // The order of this list must match the index numbers in the three when blocks below. For
    // example, inserting a tab at position 1 would move POIs to index 2, so tapping it would call
    // onNavigateToHazards and show HazardsActions.
    val tabs = listOf("Routes", "POIs", "Hazards", "Groups")
    // Set to true by the layers button and back to false by Close or by dismissing the dialog; the
    // dialog is composed only while it is true.
    var showLayersDialog by remember { mutableStateOf(false) }
    // Each switch in the layers dialog reads and writes one of these five flags. All five start as
    // true, and Reset sets them all back to true.
    var showPOIs by remember { mutableStateOf(true) }
    var showHazards by remember { mutableStateOf(true) }
    var showFriends by remember { mutableStateOf(true) }
    var showGroups by remember { mutableStateOf(true) }
    var showActiveRiders by remember { mutableStateOf(true) }

    // Scaffold measures the whole top bar column, both app bar and chip row, and passes that
    // height to content as padding.
    Scaffold(
        topBar = {
            Column(Modifier.fillMaxWidth()) {
                // The height is fixed at 56 dp and windowInsets is zero, so the bar adds no
                // system-bar padding of its own. The layers action opens the dialog before calling
                // onLayers, so the dialog appears even when the caller keeps the default empty
                // callback.
                TopAppBar(
                    title = { Text("Map") },
                    actions = {
                        IconButton(onClick = {
                            showLayersDialog = true
                            onLayers()
                        }) {
                            Icon(Icons.Default.Layers, contentDescription = "Layers")
                        }
                        IconButton(onClick = onNotifications) {
                            Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                        }
                        IconButton(onClick = onMapSettings) {
                            Icon(Icons.Default.Settings, contentDescription = "Settings")
                        }
                    },
                    modifier = Modifier.height(56.dp),
                    windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
                )
                // SpaceEvenly spreads the four chips across the width, and maxLines = 1 on each
                // label keeps the chips on a single row of even height.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = Spacing.small, vertical = Spacing.extraSmall),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The click handler stores the index before calling out. Because tabs has
                    // exactly four entries, the index is always 0 to 3, so the when statement
                    // needs no else.
                    tabs.forEachIndexed { index, title ->
                        FilterChip(
                            selected = selectedTab == index,
                            onClick = {
                                selectedTab = index
                                when (index) {
                                    // Worked case: tapping "Hazards" gives index 2, so selectedTab
                                    // becomes 2 and onNavigateToHazards runs. On the next
                                    // recomposition the caption switches to the hazards text and
                                    // HazardsActions replaces the previous buttons. Tapping a chip
                                    // that is already selected calls its callback again.
                                    0 -> onNavigateToRoutes()
                                    1 -> onNavigateToPOIs()
                                    2 -> onNavigateToHazards()
                                    3 -> onNavigateToGroups()
                                }
                            },
                            label = {
                                Text(
                                    title,
                                    style = MaterialTheme.typography.labelSmall,
                                    maxLines = 1,
                                    fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                                selectedLabelColor = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                        )
                    }
                }
            }
        },
        content = { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // MapView placeholder
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // Centred inside the full-size surfaceVariant box, so the icon and the two
                    // captions stay in the middle whatever the padding from the top bar is.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Spacing.small),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = Icons.Default.Map,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = MaterialTheme.colorScheme.secondary
                        )
                        Text(
                            "[Map View]",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                        // Here when is used as an expression, so it must have an else branch. That
                        // branch only covers indexes outside 0 to 3, which the chips never
                        // produce.
                        Text(
                            text = when (selectedTab) {
                                0 -> "📍 Routes & Navigation"
                                1 -> "📌 Points of Interest"
                                2 -> "⚠️ Hazards & Warnings"
                                3 -> "👥 Group Rides"
                                else -> "Map"
                            },
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // Declared after the map box inside the same Box, so it is drawn on top of it in
                // the bottom-end corner, inset by Spacing.medium.
                Column(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(Spacing.medium),
                    verticalArrangement = Arrangement.spacedBy(Spacing.small),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This when is a statement with no else, so any index outside 0 to 3 would
                    // show no buttons at all.
                    when (selectedTab) {
                        0 -> RoutesActions(onNavigateToRoutes)
                        1 -> POIsActions(onNavigateToPOIs)
                        2 -> HazardsActions(onNavigateToHazards)
                        3 -> GroupsActions(onNavigateToGroups)
                    }
                }
            }
            if (showLayersDialog) {
                // Declared in the content lambda outside the Box and composed only while
                // showLayersDialog is true. Close and outside dismissal hide it and keep the
                // current switch values. Reset sets all five flags to true but leaves the dialog
                // open.
                AlertDialog(
                    onDismissRequest = { showLayersDialog = false },
                    confirmButton = {
                        Button(onClick = { showLayersDialog = false }) {
                            Text("Close")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = {
                            showPOIs = true
                            showHazards = true
                            showFriends = true
                            showGroups = true
                            showActiveRiders = true
                        }) {
                            Text("Reset")
                        }
                    },
                    title = { Text("Map Layers") },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
                            // Each row works the same way: the Switch shows its flag, and toggling
                            // it writes the new value straight back, which recomposes the row. The
                            // leading icons have a null contentDescription, so the headline text
                            // is what labels the row for accessibility.
                            ListItem(
                                headlineContent = { Text("Points of Interest") },
                                leadingContent = {
                                    Icon(Icons.Default.Place, contentDescription = null)
                                },
                                trailingContent = {
                                    Switch(
                                        checked = showPOIs,
                                        onCheckedChange = { showPOIs = it }
                                    )
                                }
                            )
                            ListItem(
                                headlineContent = { Text("Hazards") },
                                leadingContent = {
                                    Icon(Icons.Default.Warning, contentDescription = null)
                                },
                                trailingContent = {
                                    Switch(
                                        checked = showHazards,
                                        onCheckedChange = { showHazards = it }
                                    )
                                }
                            )
                            ListItem(
                                headlineContent = { Text("Friends") },
                                leadingContent = {
                                    Icon(Icons.Default.Person, contentDescription = null)
                                },
                                trailingContent = {
                                    Switch(
                                        checked = showFriends,
                                        onCheckedChange = { showFriends = it }
                                    )
                                }
                            )
                            ListItem(
                                headlineContent = { Text("Groups") },
                                leadingContent = {
                                    Icon(Icons.Default.Groups, contentDescription = null)
                                },
                                trailingContent = {
                                    Switch(
                                        checked = showGroups,
                                        onCheckedChange = { showGroups = it }
                                    )
                                }
                            )
                            ListItem(
                                headlineContent = { Text("Active Riders") },
                                leadingContent = {
                                    Icon(Icons.Default.DirectionsBike, contentDescription = null)
                                },
                                trailingContent = {
                                    Switch(
                                        checked = showActiveRiders,
                                        onCheckedChange = { showActiveRiders = it }
                                    )
                                }
                            )
                        }
                    }
                )
            }
        }
    )
}

/**
 * Shown for tab 0 with onNavigateToRoutes as onClick. All three buttons call that same callback,
 * so they differ only in icon and content description.
 */
@Composable
private fun RoutesActions(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.Start
    ) {
        // Buttons are stacked top to bottom in declaration order, spaced by Spacing.small.
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Add, contentDescription = "Create Route")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Directions, contentDescription = "New Ride")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Place, contentDescription = "Bookmarks")
        }
    }
}

/**
 * Shown for tab 1 with onNavigateToPOIs. Both buttons call the same callback.
 */
@Composable
private fun POIsActions(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.Start
    ) {
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Place, contentDescription = "Filter POIs")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Map, contentDescription = "Nearby")
        }
    }
}

/**
 * Shown for tab 2 with onNavigateToHazards. A full-size button for reporting sits above a small
 * refresh button, and both call the same callback.
 */
@Composable
private fun HazardsActions(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.Start
    ) {
        // The column aligns its children to Start, so the smaller button below lines up with this
        // button's left edge instead of being centred under it.
        FloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Warning, contentDescription = "Report Hazard")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Sync, contentDescription = "Refresh")
        }
    }
}

/**
 * Shown for tab 3 with onNavigateToGroups. It has one full-size button and two small ones, and all
 * three call the same callback.
 */
@Composable
private fun GroupsActions(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.small),
        horizontalAlignment = Alignment.Start
    ) {
        // The larger button comes first, so it sits at the top of the stack. Start alignment puts
        // the two small buttons flush with its left edge.
        FloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Add, contentDescription = "Create Group")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Search, contentDescription = "Join Group")
        }
        SmallFloatingActionButton(onClick = onClick) {
            Icon(Icons.Default.Send, contentDescription = "Messages")
        }
    }
}
