/*
 * Reads the finished rides and all fuel logs from the Room database as flows and shows totals over
 * them in one lazy list. Both lists are handed down through LocalRides and LocalFuelLogs rather
 * than as parameters, so the item composables below read them only when composed inside the
 * provider in StatisticsScreenUI. The list items come from a content object built once from the
 * callbacks. Each value is recomputed from the full lists on every recomposition. Rides and fuel
 * costs are grouped by formatted month strings and today by a formatted day string.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.data.FuelLog
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import eu.velvira.managers.MotorcyclesManager
import eu.velvira.ui.screens.LocalStats
import eu.velvira.ui.screens.TodayStats
import eu.velvira.ui.theme.Spacing
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// The finished rides and the fuel logs, read from Room, for every item of the list.
private val LocalRides = compositionLocalOf { emptyList<RideSession>() }
/**
 * Both locals default to an empty list, so an item composed outside the provider shows zero totals
 * and no rows instead of failing.
 */
private val LocalFuelLogs = compositionLocalOf { emptyList<FuelLog>() }

/** Totals of the recorded rides and the fuel bought. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatisticsScreenUI(
    onOpenVehicleInfo: () -> Unit,
    onOpenVehicleGarage: () -> Unit,
    onOpenRecordingHistory: () -> Unit,
    onTopAction: () -> Unit
) {
    val db = RideDatabase.getDatabase(LocalContext.current)
    // The Room queries are remembered so they are created once; until they first emit, both lists
    // are empty and every statistic reads zero.
    val rides = remember { db.rideSessionDao().getCompletedSessions() }.collectAsState(emptyList()).value
    val fuelLogs = remember { db.fuelLogDao().getAllFuelLogs() }.collectAsState(emptyList()).value
    // Remembered without keys, so the list keeps the callbacks passed on the first composition.
    val content = remember { StatisticsScreenUIListContent(onOpenVehicleGarage, onOpenVehicleInfo, onTopAction) }
    CompositionLocalProvider(LocalRides provides rides, LocalFuelLogs provides fuelLogs) {
        Scaffold(topBar = {
            TopAppBar(title = {}, actions = {
                IconButton(onOpenRecordingHistory) { Icon(Icons.Default.History, "Recording history") }
                IconButton(onTopAction) { Icon(Icons.Default.MoreVert, "More") }
            })
        }) { padding ->
            LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small),
                content = content
            )
        }
    }
}

/**
 * The average is of the per-ride averages, not weighted by distance: rides at 40 and 60 km/h give
 * 50 whatever their lengths. With no rides, average() returns NaN and maxOfOrNull null, and both
 * become 0.0.
 */
private fun localStats(rides: List<RideSession>) = LocalStats(
    totalDistance = rides.sumOf { it.distanceKm },
    totalRides = rides.size,
    avgSpeed = rides.map { it.averageSpeed.toDouble() }.average().takeUnless { it.isNaN() } ?: 0.0,
    maxSpeed = rides.maxOfOrNull { it.maxSpeed.toDouble() } ?: 0.0,
    totalDuration = rides.sumOf { it.durationMs }
)

/**
 * The month label in the default locale also serves as the grouping and matching key, so logs in
 * the same month of different years stay apart.
 */
private fun month(time: Long) = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date(time))

/**
 * Whole minutes, truncated: 5,400,000 ms is 90 min and shows "1h 30m"; 59,999 ms shows "0m".
 */
private fun formatDuration(ms: Long) = (ms / 60_000).let { if (it >= 60) "${it / 60}h ${it % 60}m" else "${it}m" }

@Composable
private fun SectionTitle(text: String) = Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

@Composable
private fun StatLine(label: String, value: String) = Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Text(label)
    Text(value, fontWeight = FontWeight.Bold)
}

@Composable
internal fun StatsHeader() = Text("Statistics", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)

@Composable
internal fun ChangeVehicleItemContent(onChangeVehicle: () -> Unit) {
    val current = MotorcyclesManager.getInstance(LocalContext.current).currentMotorcycle.collectAsState().value
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(current?.let { "${it.brand} ${it.model}" } ?: "All vehicles")
        TextButton(onChangeVehicle) { Text("Change vehicle") }
    }
}

@Composable
internal fun StatsFilterRow() = Text("All recorded rides", style = MaterialTheme.typography.labelLarge)

@Composable
internal fun KpiSection() {
    val stats = localStats(LocalRides.current)
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.extraSmall)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.extraSmall)) {
            CompactMetric("%.1f km".format(stats.totalDistance), "Distance", Modifier.weight(1f))
            CompactMetric("${stats.totalRides}", "Rides", Modifier.weight(1f))
            CompactMetric(formatDuration(stats.totalDuration), "Time", Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.extraSmall)) {
            CompactMetric("%.0f".format(stats.avgSpeed), "Avg km/h", Modifier.weight(1f))
            CompactMetric("%.0f".format(stats.maxSpeed), "Max km/h", Modifier.weight(1f))
        }
    }
}

@Composable
internal fun CompareVehiclesItemContent(onCompareVehicles: () -> Unit) =
    OutlinedButton(onCompareVehicles, Modifier.fillMaxWidth()) { Text("Compare vehicles") }

/** The longest ride so far. */
@Composable
internal fun TricksterCard(modifier: Modifier = Modifier) {
    // With no rides the card draws nothing. It picks by distanceMeters but prints the ride's own
    // formatted values.
    val longest = LocalRides.current.maxByOrNull { it.distanceMeters } ?: return
    Card(modifier) {
        Column(Modifier.padding(Spacing.medium)) {
            SectionTitle("Longest ride")
            Text("${longest.name}: ${longest.formattedDistance}, ${longest.formattedDuration}")
        }
    }
}

@Composable
internal fun PredictedMonthFuelSpendingItem() = SectionTitle("Predicted fuel spending this month")

/** What this month's fuel costs so far come to over the whole month. */
@Composable
internal fun PredictedMonthFuelSpendingBody() {
    val now = Calendar.getInstance()
    // A log counts when its formatted month and year match the current ones.
    val spent = LocalFuelLogs.current.filter { month(it.timestamp) == month(now.timeInMillis) }.sumOf { it.totalCost }
    val days = now.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Extends the daily rate over the month: 30.00 € spent by day 10 of a 31-day month gives 30 /
    // 10 × 31 = 93.00 €. The day of the month is at least 1, so the division never divides by
    // zero.
    StatLine("Predicted", "%.2f €".format(spent / now.get(Calendar.DAY_OF_MONTH) * days))
}

@Composable
internal fun UpcomingServiceAreaItem() = SectionTitle("Upcoming service")

@Composable
internal fun UpcomingServiceAreaBody() {
    val current = MotorcyclesManager.getInstance(LocalContext.current).currentMotorcycle.collectAsState().value
    Text(current?.mileage?.let { "Odometer: $it km" } ?: "No vehicle selected")
}

@Composable
internal fun MonthlyFuelSpendingItem() = SectionTitle("Fuel spending by month")

@Composable
internal fun MonthlyFuelSpendingBody() = Column {
    // Rows follow the order in which each month first appears in the list, not the calendar.
    LocalFuelLogs.current.groupBy { month(it.timestamp) }.forEach { (month, logs) -> StatLine(month, "%.2f €".format(logs.sumOf { it.totalCost })) }
}

@Composable
internal fun MonthlyTripsFrequencyItem() = SectionTitle("Rides by month")

@Composable
internal fun MonthlyTripsFrequencyBody() = Column {
    LocalRides.current.groupBy { month(it.startTime) }.forEach { (month, rides) -> StatLine(month, "${rides.size} rides") }
}

@Composable
internal fun StatsSection() = SectionTitle("Today")

@Composable
internal fun StatsSectionBody() {
    // Compares yyyyMMdd strings in the device time zone, so "today" means since local midnight.
    // Locale.US keeps the digits comparable.
    val today = SimpleDateFormat("yyyyMMdd", Locale.US).let { f -> LocalRides.current.filter { f.format(Date(it.startTime)) == f.format(Date()) } }
    // Duration is cut to whole minutes after summing: rides of 90 s and 60 s make 150,000 ms,
    // shown as 2 min.
    val stats = TodayStats(today.size, today.sumOf { it.distanceKm }.toFloat(), (today.sumOf { it.durationMs } / 60_000).toInt())
    Column {
        StatLine("Rides", "${stats.ridesCount}")
        StatLine("Distance", "%.1f km".format(stats.totalDistance))
        StatLine("Time", "${stats.totalDuration} min")
    }
}

@Composable
internal fun ExportStatsHeader() = SectionTitle("Export")

@Composable
internal fun ExportStatsDescription() = Text("Save your ride statistics to share or keep.")

@Composable
internal fun ExportStatsItemContent(onExportStats: () -> Unit) = Button(onExportStats, Modifier.fillMaxWidth()) { Text("Export statistics") }
