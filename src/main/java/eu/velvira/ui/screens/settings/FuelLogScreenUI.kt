/*
 * Records refuels for the rider's current motorcycle and shows the totals derived from them. On
 * first composition it loads the motorcycles, takes the current one and fetches its fuel logs.
 * Every recomposition then replays those logs into a fresh FuelManager to compute the stats.
 * Adding or deleting a log goes through FuelLogManager on the screen's coroutine scope and, on
 * success, fetches the list again, so the stats follow the list last fetched. Without a current
 * motorcycle nothing is fetched, and adding only shows an error.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import eu.velvira.api.FuelLogApi
import eu.velvira.api.Motorcycle
import eu.velvira.managers.FuelLogManager
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.tracking.FuelManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * Refuels of the current motorcycle (FuelLogManager, motorcycles.php): add, list, delete, and the
 * consumption FuelManager computes from them in the order they were logged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FuelLogScreenUI(onBackClick: () -> Unit, onSaveClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val motorcycle = remember { mutableStateOf<Motorcycle?>(null) }
    val logs = remember { mutableStateOf<List<FuelLogApi>>(emptyList()) }
    val liters = remember { mutableStateOf("") }
    val price = remember { mutableStateOf("") }
    val odometer = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Does nothing while no motorcycle is known. A failed fetch keeps the list already shown.
    val reload: suspend () -> Unit = {
        motorcycle.value?.let { m -> FuelLogManager.getFuelLogs(context, m.id).onSuccess { logs.value = it } }
    }
    // Keyed on Unit, so it runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        val manager = MotorcyclesManager.getInstance(context)
        manager.loadMotorcycles()
        motorcycle.value = manager.currentMotorcycle.value
        if (motorcycle.value == null) error.value = "Choose your current motorcycle in the garage" else reload()
    }
    // Rebuilt on every recomposition from the fetched logs in list order, with the index as
    // timestamp so that order is kept; three logs get timestamps 0, 1 and 2. A log without an
    // odometer reading is passed as 0.
    val fuelManager = FuelManager().apply {
        logs.value.forEachIndexed { i, log ->
            recordRefill(log.liters.toFloat(), log.totalCost.toFloat(), log.pricePerLiter.toFloat(), log.odometer ?: 0, timestamp = i.toLong())
        }
    }
    val stats = fuelManager.getFuelStats()
    // A comma is accepted as the decimal separator, so "12,5" becomes 12.5. A blank or unreadable
    // price falls back to the motorcycle's baseFuelPrice, so the price error shows only when that
    // is null too.
    val onAdd: () -> Unit = {
        val m = motorcycle.value
        val litersValue = liters.value.replace(',', '.').toDoubleOrNull()
        val priceValue = price.value.replace(',', '.').toDoubleOrNull() ?: m?.baseFuelPrice
        when {
            // The checks run in this order, so a missing motorcycle is reported before any field
            // error and only one message shows at a time.
            m == null -> error.value = "Choose your current motorcycle in the garage"
            litersValue == null || litersValue <= 0 -> error.value = "Enter the liters refueled"
            priceValue == null -> error.value = "Enter the price per liter"
            else -> scope.launch {
                // The odometer must be a whole number; "12000.5" or an empty field is sent as
                // null.
                FuelLogManager.addFuelLog(context, m.id, litersValue, priceValue, odometer.value.trim().toIntOrNull())
                    .onSuccess {
                        error.value = null
                        // The price field is kept for the next refuel; only liters and odometer
                        // are cleared.
                        liters.value = ""
                        odometer.value = ""
                        // The list is fetched again before the caller's onSaveClick runs.
                        reload()
                        onSaveClick()
                    }
                    .onFailure { error.value = it.message }
            }
        }
    }
    Scaffold(topBar = { TopAppBar(title = { Text("Fuel Log") }, navigationIcon = { backNavigationIcon(onBackClick) }) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            motorcycle.value?.let { item { Text("${it.brand} ${it.model}", style = MaterialTheme.typography.titleMedium) } }
            error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            // The three fields share one layout. Each item captures its own state, so typing in
            // one does not touch the others.
            for ((label, state) in listOf("Liters" to liters, "Price per liter" to price, "Odometer (km)" to odometer)) {
                item {
                    OutlinedTextField(
                        value = state.value, onValueChange = { state.value = it }, label = { Text(label) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            item { Button(onClick = onAdd, modifier = Modifier.fillMaxWidth()) { Text("Add refuel") } }
            item {
                SettingsCard {
                    // Each value is printed with two decimals, so 12.5 and 340 print as 12.50 L ·
                    // 340.00 km.
                    Text("Total fuel: %.2f L · %.2f km".format(stats.totalFuelConsumed, stats.totalDistance))
                    // This line is left out when FuelManager yields no trend values; otherwise the
                    // last value of the trend is shown.
                    fuelManager.getConsumptionTrend().lastOrNull()?.let { Text("Last consumption: %.2f L/100km".format(it)) }
                    Text("Average consumption: %.2f L/100km".format(stats.averageConsumption))
                }
            }
            // Reversed, so the log replayed last into FuelManager is listed first. A row shows its
            // odometer, or createdAt when there is none. Its delete button reloads the list on
            // success or shows the failure message.
            items(logs.value.reversed()) { log ->
                ListItem(
                    headlineContent = { Text("%.2f L · € %.2f".format(log.liters, log.totalCost)) },
                    supportingContent = { Text(log.odometer?.let { "$it km" } ?: log.createdAt) },
                    trailingContent = {
                        IconButton(onClick = { scope.launch { FuelLogManager.deleteFuelLog(context, log.id).onSuccess { error.value = null; reload() }.onFailure { error.value = it.message } } }) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete refuel")
                        }
                    }
                )
            }
        }
    }
}
