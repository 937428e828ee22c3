/*
 * Lays out nine ride values as a three-by-three grid of CompactMetric cells. The values arrive as
 * display strings, so no number formatting happens here; this code only adds units to three of
 * them and pairs each value with a fixed label.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import eu.velvira.ui.theme.Spacing

/**
 * Metrics column for the active-ride view: three rows of compact metric cards
 * (distance/time/elevation, avg/max/moving speed, L/100km, fuel used, cost).
 */
@Composable
fun ColumnScope.ActiveRideMetricsColumn(
    distance: String,
    duration: String,
    elevation: String,
    avgSpeed: String,
    maxSpeed: String,
    movingAvg: String,
    fuelConsumption: String,
    fuelConsumed: String,
    estimatedCost: String
) {
    // The same extraSmall gap is used between rows and between cells, so the grid spacing stays
    // even.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.small),
        verticalArrangement = Arrangement.spacedBy(Spacing.extraSmall)
    ) {
        // The row fills the full width so the weighted cells can share it: two extraSmall gaps are
        // taken out, and weight(1f) on all three cells gives each one a third of the rest.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.extraSmall),
            verticalAlignment = Alignment.Top
        ) {
            // The unit is added here, so callers pass a bare number; for example, "12.4" shows as
            // "12.4 km".
            CompactMetric(value = "$distance km", label = "Distance", modifier = Modifier.weight(1f))
            // Duration is shown exactly as passed in.
            CompactMetric(value = duration, label = "Time", modifier = Modifier.weight(1f))
            CompactMetric(value = "$elevation m", label = "Elevation", modifier = Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.extraSmall),
            verticalAlignment = Alignment.Top
        ) {
            // Speed values have no suffix because km/h is in the label.
            CompactMetric(value = avgSpeed, label = "Avg km/h", modifier = Modifier.weight(1f))
            CompactMetric(value = maxSpeed, label = "Max km/h", modifier = Modifier.weight(1f))
            CompactMetric(value = movingAvg, label = "Moving", modifier = Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.extraSmall),
            verticalAlignment = Alignment.Top
        ) {
            CompactMetric(value = fuelConsumption, label = "L/100km", modifier = Modifier.weight(1f))
            // Only fuel used gets an "L" suffix; consumption and cost are shown as given.
            CompactMetric(value = "$fuelConsumed L", label = "Used", modifier = Modifier.weight(1f))
            CompactMetric(value = estimatedCost, label = "Cost", modifier = Modifier.weight(1f))
        }
    }
}
