package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import eu.velvira.ui.screens.BackBar
import eu.velvira.ui.screens.map.FilterActiveRidersToggle
import eu.velvira.ui.screens.map.FilterFriendsToggle
import eu.velvira.ui.screens.map.FilterGroupsToggle
import eu.velvira.ui.screens.map.FilterHazardsToggle
import eu.velvira.ui.screens.map.FilterPOIsToggle
import eu.velvira.ui.screens.map.FilterResetButton
import eu.velvira.ui.screens.map.ShowAllLayersAction

/** map_settings: the map's settings page (it offers nothing but its title yet). */
@Composable
fun MapSettingsScreenUI(onBack: () -> Unit) = Scaffold(topBar = { BackBar("Map Settings", onBack) }) { Column(Modifier.padding(it)) {} }

/** layer_settings: which layers the map shows, each a switch, with show-all and reset. */
@Composable
fun LayerSettingsScreenUI(onBack: () -> Unit) {
    val layers = listOf("Points of Interest", "Hazards", "Friends", "Groups", "Active Riders").associateWith { remember { mutableStateOf(true) } }
    val (pois, hazards, friends, groups, riders) = layers.values.toList()
    val toggles = listOf(FilterPOIsToggle(pois), FilterHazardsToggle(hazards), FilterFriendsToggle(friends), FilterGroupsToggle(groups), FilterActiveRidersToggle(riders))
    Scaffold(topBar = { BackBar("Map Layers", onBack) }) { padding ->
        Column(Modifier.padding(padding)) {
            layers.entries.forEachIndexed { i, (label, state) ->
                ListItem(headlineContent = { Text(label) }, trailingContent = { Switch(state.value, toggles[i]) })
            }
            Row {
                TextButton(onClick = remember { ShowAllLayersAction(pois, hazards, friends, groups, riders) }) { Text("Show all") }
                remember { FilterResetButton(pois, hazards, friends, groups, riders) }()
            }
        }
    }
}
