/*
 * Lets the rider turn location sharing on and off and shows their own position and every sharing
 * friend both on a Google map and as a list. The screen keeps no state of its own; it reads four
 * flows from LiveLocationViewModel as Compose state, so any change to them recomposes the screen.
 * The map's update block reads the rider's position and the friend list, so a change to either
 * redraws all markers. The MapView's lifecycle runs through the AndroidView factory and release
 * callbacks.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MarkerOptions
import eu.velvira.ui.theme.Spacing

/** live_riders_map: share the rider's position and see the friends who share theirs, on the map and listed. */
@Composable
fun LiveRidersMapScreen(onNavigateToProfile: () -> Unit, onNavigateBack: () -> Unit) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so sharing state
    // and positions outlive recomposition and configuration changes.
    val viewModel: LiveLocationViewModel = viewModel()
    val sharing by viewModel.isSharing.collectAsState()
    val me by viewModel.myLocation.collectAsState()
    val friends by viewModel.friendsLocations.collectAsState()
    val error by viewModel.errorMessage.collectAsState()
    Scaffold(topBar = {
        BackBar("Live Riders", onNavigateBack) {
            IconButton(onClick = onNavigateToProfile) { Icon(Icons.Default.Person, contentDescription = "Profile") }
        }
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The whole row is toggleable and the Switch has a null onCheckedChange, so a tap
            // anywhere on the row, switch included, makes exactly one start or stop call; the
            // switch only mirrors isSharing as the view model reports it back.
            ListItem(
                headlineContent = { Text("Share my location") },
                supportingContent = { Text(if (sharing) "Friends see you live" else "Off") },
                trailingContent = { Switch(sharing, null) },
                modifier = Modifier.toggleable(sharing) { on -> if (on) viewModel.startLocationSharing() else viewModel.stopLocationSharing() }
            )
            // The error line appears only while the view model holds a message.
            error?.let { Text(it, Modifier.padding(horizontal = Spacing.medium), color = MaterialTheme.colorScheme.error) }
            // The factory runs once per view, calling onCreate with no saved state and then
            // onResume so the map draws; onRelease undoes both when the view leaves composition.
            // The marker list is built before getMapAsync, so the callback uses the values from
            // this update.
            AndroidView(
                factory = { context -> MapView(context).apply { onCreate(null); onResume() } },
                onRelease = { view -> view.onPause(); view.onDestroy() },
                update = { view ->
                    // Read here, so that a new position or friend list runs this again
                    val center = me
                    val markers = listOfNotNull(center?.let { MarkerOptions().position(it).title("You") }) +
                        friends.map { MarkerOptions().position(it.location).title(it.name).snippet(it.lastUpdateFormatted) }
                    view.getMapAsync { gMap ->
                        gMap.clear()
                        // clear() removes every marker first, so the map shows only the current
                        // set: "You" when the position is known, plus one per friend.
                        markers.forEach { gMap.addMarker(it) }
                        // The camera centres on the rider at zoom 12 on every update; with no own
                        // position it stays where it was.
                        center?.let { gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 12f)) }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(240.dp)
            )
            // The list and the map use the same friends list, so the two always show the same
            // riders.
            if (friends.isEmpty()) Text("No friends are sharing their location", Modifier.padding(Spacing.medium))
            // Coordinates are formatted to four decimals with the default locale, e.g. 48.85661
            // becomes "48.8566", with a comma separator in some locales.
            friends.forEach { friend ->
                ListItem(
                    headlineContent = { Text(friend.name) },
                    supportingContent = { Text("%.4f, %.4f · %s".format(friend.location.latitude, friend.location.longitude, friend.lastUpdateFormatted)) }
                )
            }
        }
    }
}
