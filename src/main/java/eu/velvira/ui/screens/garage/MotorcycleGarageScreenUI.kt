/*
 * Shows the rider's garage. The screen loads the motorcycle list once through refreshMotorcycles,
 * which writes into three MutableStates the screen remembers: the list, a loading flag and an
 * error message. The LazyColumn recomposes from those states. Network calls go through
 * ApiClient.api in coroutines launched on the screen's remembered scope, so they end with the
 * screen. setAsDefaultMotorcycle reports through callbacks and asks for a reload after a
 * successful change. MotorcycleGarageCard draws one motorcycle and leaves its actions to the
 * caller's lambdas.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.api.ApiClient
import eu.velvira.api.Motorcycle
import eu.velvira.api.SetCurrentMotoRequest
import eu.velvira.auth.AuthManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Reloads the garage from motorcycles.php into [motorcycles]; failures go to [errorMessage]. */
fun refreshMotorcycles(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiClient: ApiClient,
    authManager: AuthManager,
    motorcycles: MutableState<List<Motorcycle>>
) {
    // Without a login no request is made: the message goes to LoadErrorHandler, and the function
    // returns before isLoading is set to true.
    if (!authManager.isLoggedIn.value) return LoadErrorHandler(errorMessage, isLoading)("Login to see your garage")
    isLoading.value = true
    // refreshMotorcycles is not a suspend function. The request is launched on the caller's scope,
    // and the function returns at once, before any result has arrived.
    coroutineScope.launch {
        try {
            val response = apiClient.api.getMotorcycles()
            // Only a response with success set hands its list on; a false flag gets a fixed
            // message rather than anything from the server.
            if (response.success) MotorcyclesLoadedHandler(motorcycles, isLoading)(response.motorcycles)
            else LoadErrorHandler(errorMessage, isLoading)("Failed to load motorcycles")
        } catch (e: Exception) {
            // Network and parsing failures end here, with the exception's message after the Error:
            // prefix, so they go through LoadErrorHandler rather than escaping the coroutine.
            LoadErrorHandler(errorMessage, isLoading)("Error: ${e.message}")
        }
    }
}

/**
 * Makes one motorcycle the current one on the server. On success it calls refreshMotorcycles, so
 * the list is fetched again and the Current chip moves. On failure it passes the server's message,
 * or a fixed one if there is none, to setErrorMessage. It catches exceptions itself, so callers
 * only need a coroutine to run it in.
 */
suspend fun setAsDefaultMotorcycle(
    motorcycleId: String,
    apiClient: ApiClient,
    refreshMotorcycles: () -> Unit,
    setErrorMessage: (String) -> Unit
) {
    try {
        val response = apiClient.api.setCurrentMotorcycle(SetCurrentMotoRequest(motorcycleId))
        if (response.success) refreshMotorcycles() else setErrorMessage(response.message ?: "Failed to set current motorcycle")
    } catch (e: Exception) {
        setErrorMessage("Error: ${e.message}")
    }
}

/**
 * One garage row: title, year and the current-marker on the left, edit and delete icons on the
 * right. Tapping the card body calls onClick, while the icon buttons and the Set as current button
 * take their own clicks.
 */
@Composable
fun MotorcycleGarageCard(
    motorcycle: Motorcycle,
    onClick: () -> Unit,
    onSetDefault: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${motorcycle.brand} ${motorcycle.model}", style = MaterialTheme.typography.titleMedium)
                // Mileage is optional: year 2019 with mileage 12000 reads 2019 · 12000 km, and
                // with null mileage just 2019.
                Text("${motorcycle.year}" + (motorcycle.mileage?.let { " · $it km" } ?: ""), style = MaterialTheme.typography.bodySmall)
                // The current motorcycle gets a chip whose click does nothing; every other one
                // offers the button that calls onSetDefault.
                if (motorcycle.isCurrent) AssistChip(onClick = {}, label = { Text("Current") })
                else TextButton(onClick = onSetDefault) { Text("Set as current") }
            }
            IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, contentDescription = "Edit") }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
        }
    }
}

/** The rider's motorcycles: add, open, set the current one, delete. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MotorcycleGarageScreenUI(
    onAddVehicle: () -> Unit,
    onVehicleClick: (Int) -> Unit,
    onBack: (Int) -> Unit
) {
    val context = LocalContext.current
    // One ApiClient each time the screen enters composition, kept across recompositions.
    val apiClient = remember { ApiClient(context) }
    val scope = rememberCoroutineScope()
    val motorcycles = remember { mutableStateOf<List<Motorcycle>>(emptyList()) }
    // Starts true so the empty-list line stays hidden until the first load has settled.
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Runs once per entry into composition; the request is launched on scope, not on this effect's
    // own coroutine.
    LaunchedEffect(Unit) { refreshMotorcycles(scope, isLoading, errorMessage, apiClient, AuthManager, motorcycles) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("My Garage") }) },
        floatingActionButton = { FloatingActionButton(onClick = onAddVehicle) { Icon(Icons.Default.Add, contentDescription = "Add motorcycle") } }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // The error line sits above the list whenever errorMessage is non-null.
            errorMessage.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            val items = motorcycles.value
            // The placeholder needs both an empty list and a finished load, so it does not flash
            // while the first request runs.
            if (items.isEmpty() && !isLoading.value) item { Text("No motorcycles yet") }
            // The row content gets the client, the states and the scope so it can act on a row
            // itself. A tap converts the motorcycle's id to Int before calling onVehicleClick.
            val content = MotorcycleItemContent(items, { onVehicleClick(it.id.toInt()) }, scope, apiClient, isLoading, errorMessage, AuthManager, motorcycles, context)
            // One lazy item per motorcycle; each passes its LazyItemScope and index to the content
            // function.
            items(items.size) { index -> content(this, index) }
        }
    }
}
