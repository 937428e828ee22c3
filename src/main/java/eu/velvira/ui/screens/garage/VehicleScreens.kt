/*
 * Provides the add, detail and edit pages for one motorcycle, all drawn by VehiclePage, which puts
 * an optional error line above the rows the caller adds to its LazyColumn. The detail and edit
 * pages find their motorcycle with rememberMotorcycle, which loads the whole list through
 * MotorcyclesManager and picks the entry with the given id. Add and edit keep each form field as a
 * remembered string state. Their save lambdas check and convert those strings, send one request
 * through ApiClient on the screen's coroutine scope, and then either leave the page through a
 * callback or show the server's message.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.api.ApiClient
import eu.velvira.api.Motorcycle
import eu.velvira.api.MotorcycleRequest
import eu.velvira.api.UpdateMotorcycleRequest
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.ui.screens.settings.BaseFuelPriceField
import eu.velvira.ui.screens.settings.BrandField
import eu.velvira.ui.screens.settings.ModelField
import eu.velvira.ui.screens.settings.YearField
import eu.velvira.ui.screens.settings.backNavigationIcon
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * Each of these wrappers builds the field object for its state and, through with, renders it from
 * inside the lazy item, so a form only has to pass the MutableState it owns.
 */
@Composable internal fun LazyItemScope.BrandFieldContent(brand: MutableState<String>) = with(BrandField(brand)) { Item() }
@Composable internal fun LazyItemScope.ModelFieldContent(model: MutableState<String>) = with(ModelFieldItem(model)) { invoke() }
@Composable internal fun LazyItemScope.YearFieldContent(year: MutableState<String>) = with(YearFieldItem(year)) { invoke() }
/**
 * A plain heading needs no lazy scope.
 */
@Composable internal fun PreferencesHeaderContent() = Text("Fuel preferences", style = MaterialTheme.typography.titleMedium)
@Composable internal fun LazyItemScope.BaseFuelPriceFieldContent(price: MutableState<String>) = with(BaseFuelPriceItem(price)) { invoke() }
@Composable internal fun LazyItemScope.PreferredFuelTypeFieldContent(type: MutableState<String>) = with(PreferredFuelTypeItem(type)) { invoke() }
@Composable internal fun LazyItemScope.SaveButtonContent(onSave: () -> Unit) = with(SaveButtonItem(onSave)) { invoke() }

/** A titled form or page with a back arrow, its rows in a LazyColumn, and an error line. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VehiclePage(title: String, onBack: () -> Unit, error: String?, content: LazyListScope.() -> Unit) {
    // The title and back arrow stay in the top bar while only the LazyColumn scrolls.
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, navigationIcon = { backNavigationIcon(onBack) }) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // The error row is added before content, so it is always the first row of the list.
            error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            content()
        }
    }
}

/** The motorcycle with this id, loaded through MotorcyclesManager (null until then). */
@Composable
private fun rememberMotorcycle(motorcycleId: String?): MutableState<Motorcycle?> {
    val context = LocalContext.current
    // Remembered without a key: when motorcycleId changes, the previous motorcycle stays in the
    // state until the new lookup finishes.
    val motorcycle = remember { mutableStateOf<Motorcycle?>(null) }
    // Re-runs only when the id changes.
    LaunchedEffect(motorcycleId) {
        // A failed load and an id with no match both leave null, so callers can't tell them apart
        // from a load still running.
        motorcycle.value = MotorcyclesManager.getInstance(context).loadMotorcycles().getOrNull()?.find { it.id == motorcycleId }
    }
    return motorcycle
}

@Composable
fun AddVehicleScreenUI(onBack: () -> Unit, onDismissed: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val brand = remember { mutableStateOf("") }
    val model = remember { mutableStateOf("") }
    val year = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val baseFuelPrice = remember { mutableStateOf("") }
    val preferredFuelType = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Brand, model and year are checked before any request. A year of " 2019 " trims to 2019,
    // while "20x9" or an empty box gives null and only sets the error. The trailing Unit makes the
    // lambda a () -> Unit, since the if branch is an assignment and the else branch a Job.
    val onSave = {
        val yearValue = year.value.trim().toIntOrNull()
        if (brand.value.isBlank() || model.value.isBlank() || yearValue == null) error.value = "Brand, model and year are required"
        else scope.launch {
            try {
                // A new ApiClient is made for each save. Text fields are trimmed, the nickname is
                // sent as notes, and blank optional boxes become null. The fuel price accepts a
                // comma as decimal mark, so 1,85 becomes 1.85; text that still isn't a number is
                // sent as null without an error.
                val response = ApiClient(context).api.addMotorcycle(MotorcycleRequest(
                    brand = brand.value.trim(), model = model.value.trim(), year = yearValue,
                    notes = nickname.value.ifBlank { null },
                    baseFuelPrice = baseFuelPrice.value.replace(',', '.').toDoubleOrNull(),
                    preferredFuelType = preferredFuelType.value.ifBlank { null }
                ))
                // Success leaves through onDismissed rather than onBack; failure keeps the form
                // filled and shows the message.
                if (response.success) onDismissed() else error.value = response.message ?: "Failed to add motorcycle"
            } catch (e: Exception) {
                error.value = "Error: ${e.message}"
            }
        }
        Unit
    }
    // The rows appear in this order, under the error line VehiclePage adds first.
    VehiclePage("Add Motorcycle", onBack, error.value) {
        item { BrandFieldContent(brand) }
        item { ModelFieldContent(model) }
        item { YearFieldContent(year) }
        // The nickname row uses NicknameField directly, by its full name, and its Item function.
        item { with(eu.velvira.ui.screens.settings.NicknameField(nickname)) { Item() } }
        // Everything below this header is optional on save.
        item { PreferencesHeaderContent() }
        item { BaseFuelPriceFieldContent(baseFuelPrice) }
        item { PreferredFuelTypeFieldContent(preferredFuelType) }
        item { SaveButtonContent(onSave) }
    }
}

@Composable
fun VehicleDetailScreenUI(motorcycleId: String?, onBack: () -> Unit, onEdit: () -> Unit, onClose: () -> Unit) {
    // Read through by, so the page recomposes when the lookup fills the state.
    val motorcycle by rememberMotorcycle(motorcycleId)
    VehiclePage("Motorcycle", onBack, null) {
        // Until the motorcycle is found, the page holds no rows at all, only the top bar.
        motorcycle?.let { m ->
            item { Text("${m.brand} ${m.model}", style = MaterialTheme.typography.headlineSmall) }
            item {
                Column {
                    Text("Year: ${m.year}")
                    m.mileage?.let { Text("Mileage: $it km") }
                    // The notes field is shown as the nickname, matching the add screen, which
                    // sends the nickname as notes.
                    m.notes?.let { Text("Nickname: $it") }
                    // The price is printed as stored, so 1.85 reads € 1.85 and a whole number
                    // shows its .0.
                    m.baseFuelPrice?.let { Text("Base fuel price: € $it") }
                    m.preferredFuelType?.let { Text("Fuel type: $it") }
                    if (m.isCurrent) Text("Current motorcycle")
                }
            }
            // Edit is the only action on this page.
            item { Button(onClick = onEdit) { Text("Edit") } }
        }
    }
}

@Composable
fun EditVehicleScreenUI(motorcycleId: String?, onBack: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val motorcycle by rememberMotorcycle(motorcycleId)
    val brand = remember { mutableStateOf("") }
    val model = remember { mutableStateOf("") }
    val year = remember { mutableStateOf("") }
    val baseFuelPrice = remember { mutableStateOf("") }
    val preferredFuelType = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Copies the loaded motorcycle into the form once it arrives. Because the effect is keyed on
    // the motorcycle, a new object from the lookup overwrites what the rider has typed.
    LaunchedEffect(motorcycle) {
        motorcycle?.let { m ->
            brand.value = m.brand
            model.value = m.model
            year.value = m.year.toString()
            // A null price becomes an empty box; 1.85 becomes the text 1.85.
            baseFuelPrice.value = m.baseFuelPrice?.toString().orEmpty()
            preferredFuelType.value = m.preferredFuelType.orEmpty()
        }
    }
    // Shows the same message both when the motorcycle hasn't loaded yet (no id) and when the year
    // isn't a whole number. Brand and model aren't checked here and go as trimmed text. The
    // trailing Unit is there for the same reason as on the add screen.
    val onSave = {
        val id = motorcycle?.id
        val yearValue = year.value.trim().toIntOrNull()
        if (id == null || yearValue == null) error.value = "Year is required"
        else scope.launch {
            try {
                // Only brand, model, year, fuel price and fuel type are sent. The price text gets
                // the same comma handling as on the add screen.
                val response = ApiClient(context).api.updateMotorcycle(UpdateMotorcycleRequest(
                    motorcycleId = id, brand = brand.value.trim(), model = model.value.trim(), year = yearValue,
                    baseFuelPrice = baseFuelPrice.value.replace(',', '.').toDoubleOrNull(),
                    preferredFuelType = preferredFuelType.value.ifBlank { null }
                ))
                // On success the page leaves through onClose.
                if (response.success) onClose() else error.value = response.message ?: "Failed to update motorcycle"
            } catch (e: Exception) {
                error.value = "Error: ${e.message}"
            }
        }
        Unit
    }
    VehiclePage("Edit Motorcycle", onBack, error.value) {
        // EditVehicleFormItems returns a list-building function, which is applied to this
        // LazyListScope.
        EditVehicleFormItems(brand, model, year, baseFuelPrice, preferredFuelType, onSave)(this)
    }
}
