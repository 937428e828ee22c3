/*
 * Provides two maintenance screens: the service intervals of the current motorcycle's model, and a
 * form that marks a service as done. Both draw into MaintenancePage, a scaffold with a back button
 * around a lazy list. The interval screen reads its model, load state and entries from
 * MotorcycleViewModel flows and asks it to load once. The log screen finds the current motorcycle
 * through MotorcyclesManager and posts each entry through ApiClient. It keeps the posted entries
 * in memory only, so they vanish when the screen leaves composition.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import eu.velvira.api.ApiClient
import eu.velvira.api.MaintenanceRequest
import eu.velvira.api.Motorcycle
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.ui.component.ErrorContent
import eu.velvira.ui.screens.LoadingContent
import eu.velvira.ui.screens.MaintenanceListContent
import eu.velvira.ui.theme.Spacing
import eu.velvira.viewmodel.MotorcycleViewModel
import kotlinx.coroutines.launch

/**
 * The shared frame: a top bar with back navigation and optional actions, around a padded lazy list
 * that the caller fills.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MaintenancePage(title: String, onBack: () -> Unit, actions: @Composable () -> Unit = {}, content: LazyListScope.() -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, navigationIcon = { backNavigationIcon(onBack) }, actions = { actions() }) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small),
            content = content
        )
    }
}

/** The service intervals the catalog gives for the current motorcycle's model (MotorcycleViewModel). */
@Composable
fun MaintenanceScreenUI(onBackClick: () -> Unit, onLogClick: () -> Unit) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the flows
    // below outlive recomposition.
    val viewModel: MotorcycleViewModel = viewModel()
    val model = viewModel.model.collectAsState()
    val state = viewModel.maintenanceState.collectAsState()
    val maintenance = viewModel.maintenance.collectAsState()
    // Requested once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadMaintenance() }
    MaintenancePage("Maintenance", onBackClick, actions = {
        IconButton(onClick = onLogClick) { Icon(Icons.Default.History, contentDescription = "Maintenance log") }
    }) {
        // A loaded model wins over an error state: the list is shown, with its state passed on,
        // whenever a model is set. The loading view shows only when there is neither a model nor
        // an error.
        val found = model.value
        val error = state.value as? MotorcycleViewModel.UiState.Error
        when {
            // MaintenanceListContent returns list content, which is invoked here with this
            // LazyListScope as receiver.
            found != null -> MaintenanceListContent(found, state, maintenance)(this)
            error != null -> item { ErrorContent(error.message) }
            else -> item { LoadingContent() }
        }
    }
}

/**
 * Logs a service done on the current motorcycle (motorcycles.php, mark_maintenance) and lists the
 * entries saved here; the server's answer carries no entries, and no call reads them back.
 */
@Composable
fun MaintenanceLogScreenUI(onBackClick: () -> Unit, onSaveClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val motorcycle = remember { mutableStateOf<Motorcycle?>(null) }
    val type = remember { mutableStateOf("") }
    val mileage = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Holds the entries posted from this screen, newest first; nothing loads earlier ones.
    val saved = remember { mutableStateListOf<MaintenanceRequest>() }
    LaunchedEffect(Unit) {
        val manager = MotorcyclesManager.getInstance(context)
        manager.loadMotorcycles()
        motorcycle.value = manager.currentMotorcycle.value
        // Only the error is set here; saving checks the motorcycle again.
        if (motorcycle.value == null) error.value = "Choose your current motorcycle in the garage"
    }
    val onSave: () -> Unit = {
        val m = motorcycle.value
        when {
            // A missing motorcycle is reported before an empty type, and both stop before any
            // network call.
            m == null -> error.value = "Choose your current motorcycle in the garage"
            type.value.isBlank() -> error.value = "Enter the maintenance done"
            else -> scope.launch {
                // Mileage that is not a whole number becomes null, "12000.5" included. Blank notes
                // become null rather than an empty string.
                val request = MaintenanceRequest(m.id, type.value.trim(), mileage.value.trim().toIntOrNull(), notes.value.trim().ifEmpty { null })
                try {
                    val response = ApiClient(context).api.markMaintenanceComplete(request)
                    // An unsuccessful answer is turned into an exception, so the catch below shows
                    // it like any other failure. The text is the server's message, or the fallback
                    // text when there is none.
                    if (!response.success) throw Exception(response.message ?: "Failed to save maintenance")
                    // Index 0 puts the newest entry first.
                    saved.add(0, request)
                    error.value = null
                    // Mileage is kept for the next entry; type and notes are cleared.
                    type.value = ""
                    notes.value = ""
                    onSaveClick()
                } catch (e: Exception) {
                    // A null message clears the error text.
                    error.value = e.message
                }
            }
        }
    }
    MaintenancePage("Maintenance Log", onBackClick) {
        motorcycle.value?.let { item { Text("${it.brand} ${it.model}", style = MaterialTheme.typography.titleMedium) } }
        error.value?.let { item { ErrorContent(it) } }
        // The fields are told apart by identity: mileage gets the number keyboard, and notes is
        // the only multi-line field.
        for ((label, state) in listOf("Maintenance type" to type, "Mileage (km)" to mileage, "Notes" to notes)) {
            item {
                OutlinedTextField(
                    value = state.value, onValueChange = { state.value = it }, label = { Text(label) },
                    keyboardOptions = if (state === mileage) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
                    singleLine = state !== notes, modifier = Modifier.fillMaxWidth()
                )
            }
        }
        item { Button(onClick = onSave, modifier = Modifier.fillMaxWidth()) { Text("Save maintenance") } }
        // Mileage is shown with km, followed by the notes, joined by " · "; either is left out
        // when null.
        items(saved) { entry ->
            ListItem(
                headlineContent = { Text(entry.maintenanceType) },
                supportingContent = { Text(listOfNotNull(entry.mileage?.let { "$it km" }, entry.notes).joinToString(" · ")) }
            )
        }
    }
}
