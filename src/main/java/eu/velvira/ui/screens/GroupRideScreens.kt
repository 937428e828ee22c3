/*
 * Builds the group ride screens: a list of active rides, one ride's detail with its riders and
 * actions, and a form that creates a ride. The list and the form go through a GroupRidesManager
 * made per screen. The detail screen and GroupRideActions call ApiClient directly and share
 * MutableState holders for the ride, the riders, two busy flags and the error text. Each action in
 * GroupRideActions writes the reloaded ride and riders back into those holders, so every
 * composable reading them redraws. BackBar is the shared top bar with a back arrow and an optional
 * actions slot.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavController
import eu.velvira.api.ApiClient
import eu.velvira.api.GroupRide
import eu.velvira.api.GroupRideParticipant
import eu.velvira.api.JoinGroupRideRequest
import eu.velvira.auth.AuthManager
import eu.velvira.managers.GroupRidesManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The group ride screens of the Map tab: list, detail (over GroupRideDetailContent) and create.

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BackBar(title: String, onBack: () -> Unit, actions: @Composable () -> Unit = {}) = TopAppBar(
    title = { Text(title) },
    navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
    actions = { actions() }
)

/** Rides not yet ended, from GroupRidesManager; a tap opens one. */
@Composable
fun GroupRidesListScreen(
    onBackClick: () -> Unit,
    onCreateRideClick: () -> Unit,
    onRideClick: (String) -> Unit,
    authManager: AuthManager
) {
    val context = LocalContext.current
    // remember keeps one manager across recompositions, so the flow collected below and the load
    // call act on the same instance.
    val manager = remember { GroupRidesManager(context) }
    val rides by manager.activeRides.collectAsState()
    val error = remember { mutableStateOf<String?>(null) }
    // Runs once when the screen enters composition. A failed load only sets the message, and
    // whatever the flow already holds stays listed.
    LaunchedEffect(Unit) { manager.loadActiveRides().onFailure { error.value = it.message } }
    Scaffold(
        topBar = { BackBar("Group Rides", onBackClick) },
        floatingActionButton = {
            if (authManager.isLoggedIn.collectAsState().value) {
                // The login flag is collected inside the slot, so the button appears or goes away
                // as the sign-in state changes.
                FloatingActionButton(onClick = onCreateRideClick) { Icon(Icons.Default.Add, contentDescription = "Create group ride") }
            }
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            // The error and the empty text can both show, since the empty check does not look at
            // the error.
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            if (rides.isEmpty()) item { Text("No group rides planned") }
            // Rows are keyed by ride id, so ids must be unique within the list, because LazyColumn
            // rejects duplicate keys.
            items(rides, key = { it.id }) { ride ->
                Card(onClick = { onRideClick(ride.id) }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(Spacing.medium)) {
                        Text(ride.title, style = MaterialTheme.typography.titleMedium)
                        // startTime and status are shown exactly as the ride holds them, with no
                        // formatting.
                        Text("${ride.startTime} · ${ride.currentParticipants} riders · ${ride.status}", style = MaterialTheme.typography.bodySmall)
                        Text("by ${ride.creatorName}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

/** One ride with its riders; the organizer can end it from the top bar. */
@Composable
fun GroupRideDetailScreen(rideId: String, navController: NavController, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val apiClient = remember { ApiClient(context) }
    val scope = rememberCoroutineScope()
    val ride = remember { mutableStateOf<GroupRide?>(null) }
    val participants = remember { mutableStateOf<List<GroupRideParticipant>>(emptyList()) }
    // An empty string means no error. Only a failed fetch sets it here.
    val error = remember { mutableStateOf("") }
    // Keyed on rideId, so a new id refetches. The ride and its riders come from one getGroupRide
    // call, and a null riders list becomes empty.
    LaunchedEffect(rideId) {
        try {
            val response = apiClient.api.getGroupRide(rideId)
            ride.value = response.ride
            participants.value = response.participants.orEmpty()
        } catch (e: Exception) {
            error.value = "Error: ${e.message}"
        }
    }
    // The signed-in user's id, or null when no one is signed in. A null id hides the end button.
    val me = AuthManager.currentUser.collectAsState().value?.id
    Scaffold(topBar = {
        BackBar(ride.value?.title ?: "Group Ride", onNavigateBack) {
            // All three must hold: someone is signed in, that user created this ride, and the
            // ride's status is not "completed".
            if (me != null && ride.value?.creatorId == me && ride.value?.status != "completed") {
                // LaunchEndRide is called during composition, and its return value serves as the
                // click handler.
                IconButton(onClick = LaunchEndRide(scope, apiClient, rideId, onNavigateBack)) { Icon(Icons.Default.Stop, contentDescription = "End ride") }
            }
        }
    }) { padding ->
        Column(Modifier.padding(padding)) {
            if (error.value.isNotEmpty()) Text(error.value, Modifier.padding(Spacing.medium), color = MaterialTheme.colorScheme.error)
            // The body waits for the first loaded ride. Until then only a possible error shows.
            ride.value?.let { loaded ->
                val rideState = remember { mutableStateOf(loaded) }
                // remember keeps the first loaded ride as rideState's starting value.
                // GroupRideActions writes refreshed rides into rideState, not into ride. The two
                // busy flags are fresh false states kept across recompositions.
                GroupRideDetailContent(
                    rideId, rideState, participants, remember { mutableStateOf(false) }, remember { mutableStateOf(false) }, error, scope, apiClient,
                    onStartRide = { navController.navigate("live_riders_map") }
                )
            }
        }
    }
}

/**
 * Shows the title with the ride type under it, first letter raised, so "touring" shows as
 * "Touring".
 */
@Composable
fun GroupRideHeader(name: String, rideType: String) = Column {
    Text(name, style = MaterialTheme.typography.headlineSmall)
    Text(rideType.replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
}

/**
 * The duration line is left out when estimatedDuration is null. A value of 90 shows as "About 90
 * min".
 */
@Composable
fun GroupRideInfo(startDateTime: String, estimatedDuration: Int?) = Column {
    Text("Start: $startDateTime")
    estimatedDuration?.let { Text("About $it min") }
}

/** Join or leave for riders, start for the organizer; each reloads the ride and its riders. */
@Composable
fun GroupRideActions(
    rideId: String,
    rideState: MutableState<GroupRide>,
    participantsState: MutableState<List<GroupRideParticipant>>,
    isJoiningState: MutableState<Boolean>,
    isLoadingState: MutableState<Boolean>,
    errorState: MutableState<String>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    onStartRide: (String) -> Unit
) {
    // Without a signed-in user a login hint replaces the buttons. Text returns Unit, so return
    // Text(...) both draws the hint and ends the function.
    val me = AuthManager.currentUser.collectAsState().value?.id ?: return Text("Login to join this ride")
    val ride = rideState.value
    // A completed ride offers no actions to anyone.
    if (ride.status == "completed") return Text("This ride has ended")
    // act runs one action in the screen's scope. It marks busy and makes the call. On success it
    // refetches the ride and riders into the shared states, clears the error and runs then. A
    // response with success false shows its message or a default, and a thrown exception shows its
    // message.
    fun act(busy: MutableState<Boolean>, call: suspend () -> eu.velvira.api.BaseResponse, then: () -> Unit = {}) = scope.launch {
        busy.value = true
        try {
            val response = call()
            if (response.success) {
                // The refetch is what moves the buttons on. After a successful join the riders
                // list holds me, so joined turns true and Leave replaces Join Ride.
                val detail = apiClient.api.getGroupRide(rideId)
                // A null ride in the reply keeps the current one.
                detail.ride?.let { rideState.value = it }
                participantsState.value = detail.participants.orEmpty()
                errorState.value = ""
                then()
            } else errorState.value = response.message ?: "Request failed"
        } catch (e: Exception) {
            errorState.value = "Error: ${e.message}"
        }
        // Reached after success, after a failed response and after a caught exception alike, so
        // the button is enabled again in each case.
        busy.value = false
    }
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
        // True when any listed rider has the signed-in user's id.
        val joined = participantsState.value.any { it.userId == me }
        when {
            // The creator check comes first, so the organizer never sees Join or Leave. Once the
            // status is "active" the organizer sees no button here.
            ride.creatorId == me -> if (ride.status != "active") {
                // Start uses the loading flag. It hands rideId to onStartRide only after the start
                // call succeeds and the reload ends.
                Button(onClick = { act(isLoadingState, { apiClient.api.startGroupRide(rideId) }) { onStartRide(rideId) } }, enabled = !isLoadingState.value) { Text("Start Ride") }
            }
            // Join and Leave share isJoiningState, so neither can be tapped again while either one
            // runs.
            joined -> OutlinedButton(onClick = { act(isJoiningState, { apiClient.api.leaveGroupRide(rideId) }) }, enabled = !isJoiningState.value) { Text("Leave") }
            else -> Button(onClick = { act(isJoiningState, { apiClient.api.joinGroupRide(JoinGroupRideRequest(rideId)) }) }, enabled = !isJoiningState.value) { Text("Join Ride") }
        }
    }
}

/**
 * Shows a heading with the rider count; 5 gives "Participants (5)".
 */
@Composable
fun ParticipantsHeader(count: Int) = Text("Participants ($count)", style = MaterialTheme.typography.titleMedium)

/**
 * Shows one rider row with the display name, or else the username. Under it come brand and model
 * joined by a space: one alone if the other is null, no line if both are. The role sits at the
 * right.
 */
@Composable
fun ParticipantItem(participant: GroupRideParticipant) = ListItem(
    headlineContent = { Text(participant.displayName ?: participant.username) },
    supportingContent = { listOfNotNull(participant.motorcycleBrand, participant.motorcycleModel).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" ")) } },
    trailingContent = { Text(participant.role) }
)

/** A new ride: title, start time and place, size; the rider who creates it leads it. */
@Composable
fun CreateGroupRideScreen(navController: NavController, onNavigateBack: () -> Unit, onRideCreated: () -> Unit) {
    val context = LocalContext.current
    val manager = remember { GroupRidesManager(context) }
    val scope = rememberCoroutineScope()
    // Holds five text states keyed by label. associateWith keeps list order, so the fields render
    // in this order. remember runs in the same sequence on each composition, so each label keeps
    // its own state.
    val fields = listOf("Title", "Description", "Start time", "Start location", "Max participants").associateWith { remember { mutableStateOf("") } }
    val error = remember { mutableStateOf<String?>(null) }
    Scaffold(topBar = { BackBar("Create Group Ride", onNavigateBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(Spacing.medium).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // Only Start time gets an example placeholder, and only Max participants gets a number
            // keyboard.
            fields.forEach { (label, state) ->
                OutlinedTextField(
                    state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) },
                    placeholder = if (label == "Start time") ({ Text("2025-06-01 09:00") }) else null,
                    keyboardOptions = if (label == "Max participants") KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default
                )
            }
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The button is enabled only when Title and Start time are non-blank. The other fields
            // may stay empty.
            Button(
                onClick = {
                    scope.launch {
                        // A blank start location is sent as null. Max participants is parsed
                        // leniently: "12" gives 12, while "" or "twelve" gives null. Description
                        // is sent as typed, even when empty. On success onRideCreated runs, and on
                        // failure the message shows above the button.
                        manager.createGroupRide(
                            title = fields.getValue("Title").value,
                            description = fields.getValue("Description").value,
                            startTime = fields.getValue("Start time").value,
                            startLocation = fields.getValue("Start location").value.ifBlank { null },
                            maxParticipants = fields.getValue("Max participants").value.toIntOrNull()
                        ).onSuccess { onRideCreated() }.onFailure { error.value = it.message }
                    }
                },
                enabled = fields.getValue("Title").value.isNotBlank() && fields.getValue("Start time").value.isNotBlank(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Create Ride") }
        }
    }
}
