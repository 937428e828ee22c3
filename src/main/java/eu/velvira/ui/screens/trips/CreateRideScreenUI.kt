/*
 * Lets the rider name a ride, pick one of their motorcycles and start recording it through the
 * foreground RideTrackingService. The list comes from MotorcyclesManager's state flow with the
 * current motorcycle first. Each motorcycle gets a brand-and-model label, and repeated labels are
 * numbered. The picked label is mapped back by its index to a motorcycle id. Starting a ride first
 * makes that motorcycle current, then starts the service with the optional name and calls onDone.
 */
package eu.velvira.ui.screens.trips

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.auth.AuthManager
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.tracking.RideTrackingService
import eu.velvira.ui.screens.BackButton
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/** A ride with a name on one of the rider's motorcycles: Start Ride begins recording it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateRideScreenUI(onBack: () -> Unit, onDone: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val manager = remember { MotorcyclesManager.getInstance(context) }
    // isCurrent sorts true before false, so the current motorcycle comes first. The sort is
    // stable, so the others keep their order. It is redone on every recomposition.
    val motorcycles = manager.motorcycles.collectAsState().value.sortedByDescending { it.isCurrent }
    // Labels keep the same order as motorcycles, so an index into one fits the other. A repeated
    // label gets its occurrence count so far: "Honda CB", "Yamaha MT", "Honda CB" become "Honda CB
    // (1)", "Yamaha MT", "Honda CB (2)".
    val vehicles = motorcycles.map { "${it.brand} ${it.model}" }.let { labels ->
        labels.mapIndexed { i, label ->
            if (labels.count { it == label } > 1) "$label (${labels.take(i + 1).count { it == label }})" else label
        }
    }
    val sessionName = remember { mutableStateOf("") }
    val selectedVehicle = remember { mutableStateOf("") }
    // Stays null until a vehicle is picked. A null id starts the ride without changing the current
    // motorcycle.
    val selectedMotorcycle = remember { mutableStateOf<String?>(null) }
    val expanded = remember { mutableStateOf(false) }
    // Runs once when the screen enters composition, and loads only for a logged-in user. Otherwise
    // the list is whatever the manager already holds.
    LaunchedEffect(Unit) { if (AuthManager.isLoggedIn.value) manager.loadMotorcycles() }
    // Reruns whenever the picked label or the list changes. An empty selection gives indexOf -1,
    // and getOrNull turns that into a null id.
    LaunchedEffect(selectedVehicle.value, motorcycles) {
        selectedMotorcycle.value = motorcycles.getOrNull(vehicles.indexOf(selectedVehicle.value))?.id
    }
    // The trailing Unit makes this a (String?) -> Unit instead of a lambda returning the launched
    // Job.
    val onStartRide = { motorcycleId: String? ->
        scope.launch {
            // The service records the ride on the current motorcycle.
            motorcycleId?.let { manager.setCurrentMotorcycle(it) }
            // Sets the current motorcycle before this intent is built, because the service records
            // onto the current motorcycle.
            val start = Intent(context, RideTrackingService::class.java).setAction(RideTrackingService.ACTION_START_RIDE)
            // A blank name leaves the extra out entirely.
            sessionName.value.takeIf { it.isNotBlank() }?.let { start.putExtra(RideTrackingService.EXTRA_RIDE_NAME, it) }
            context.startForegroundService(start)
            // Called only after the suspend update and the service start, so the screen closes
            // once the ride has been requested.
            onDone()
        }
        Unit
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Create Ride") },
            navigationIcon = { BackButton(onBack) }
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.medium)) {
            SessionNameField(sessionName)
            // With no motorcycles the dropdown is hidden, but Start Ride still works and passes a
            // null id.
            if (vehicles.isNotEmpty()) {
                // The box reports open and close requests, which are written into expanded.
                ExposedDropdownMenuBox(expanded.value, { expanded.value = it }) {
                    OutlinedTextField(
                        value = selectedVehicle.value,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Vehicle") },
                        leadingIcon = { TripNowVehicleIcon(selectedVehicle)() },
                        trailingIcon = { TripNowTrailingIcon(expanded)() },
                        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable)
                    )
                    ExposedDropdownMenu(expanded.value, TripNowCollapse(expanded)) {
                        TripNowVehicleMenu(vehicles, selectedVehicle, expanded)(this)
                    }
                }
            }
            // The click handler gets both the start lambda and the selected-id state, so it reads
            // the id at click time.
            Button(StartRideClick(onStartRide, selectedMotorcycle), Modifier.fillMaxWidth()) { Text("Start Ride") }
        }
    }
}
