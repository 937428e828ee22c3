/*
 * Renders the statistics block of a ride's detail view from one RideSession: a bold heading, two
 * rows of ride figures, an optional odometer row and a fuel row, with dividers between sections.
 * Each cell is a StatItem call given an icon, a label and a finished display string, and each row
 * spreads its three cells evenly across the full width. Every value is read from the session
 * passed to the constructor; nothing is stored or changed here.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.data.RideSession

/**
 * The session is kept for the instance's lifetime and is read again each time Content runs.
 */
internal class TrackDetailStatsContent(private val track: RideSession) {
    /**
     * As a member extension on ColumnScope, Content can only be called with both a ColumnScope
     * receiver and this instance in scope, for example through with(instance) inside a Column; its
     * own inner Column adds 16dp padding and 12dp spacing.
     */
    @Composable
    fun ColumnScope.Content() {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        "Statistics",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )

                    // Row 1: distance, duration, avg speed
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        StatItem(Icons.Default.Route, "Distance", track.formattedDistance)
                        StatItem(Icons.Default.Timer, "Duration", track.formattedDuration)
                        StatItem(Icons.Default.Speed, "Avg Speed", track.formattedAvgSpeed)
                    }
                    // Row 2: max speed, elevation, points
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        StatItem(Icons.Filled.TrendingUp, "Max Speed", track.formattedMaxSpeed)
                        // Elevation and point count are shown as the raw numbers with a suffix
                        // rather than through a formatted property, so they appear exactly as
                        // their default string form.
                        StatItem(Icons.Default.Terrain, "Elevation", "${track.elevationGainM} m")
                        StatItem(Icons.Default.MyLocation, "Points", "${track.trackPointCount}")
                    }

                    // This divider is always drawn, so when the odometer row is hidden it sits
                    // directly above the next divider.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp)
                    )

                    // Odometer section (only if provided)
                    if (track.startOdometer != null || track.endOdometer != null) {
                        // The row appears when at least one reading exists; for example, start
                        // 12000 with no end shows "12000 km", "N/A" and "N/A".
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Copying the readings into local vals lets the null checks below
                            // cover the exact values used in the subtraction.
                            val start = track.startOdometer
                            val end = track.endOdometer
                            val startStr = start?.let { "$it km" } ?: "N/A"
                            val endStr = end?.let { "$it km" } ?: "N/A"
                            // The difference is shown only when both readings exist; start 12000
                            // and end 12250 give "250 km".
                            val deltaStr = if (start != null && end != null) {
                                "${end - start} km"
                            } else "N/A"
                            StatItem(Icons.Default.Speed, "Odometer Start", startStr)
                            StatItem(Icons.Default.Speed, "Odometer End", endStr)
                            StatItem(Icons.Default.Timeline, "Odometer Δ", deltaStr)
                        }
                    }

                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp)
                    )

                    // Fuel section
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only a positive total is formatted, so zero shows "N/A"; 12.345 becomes
                        // "12.3 L", with the decimal separator taken from the default locale.
                        val fuelUsed = if (track.totalFuelLiters > 0) {
                            "%.1f L".format(track.totalFuelLiters)
                        } else "N/A"
                        StatItem(Icons.Default.LocalGasStation, "Fuel Used", fuelUsed)
                        StatItem(Icons.Default.Opacity, "Consumption", track.formattedFuelConsumption)
                        // The fuel row is always shown, so a ride without fuel data still shows
                        // "N/A" figures and a stop count that may be 0.
                        StatItem(Icons.Default.LocalGasStation, "Fuel Stops", "${track.fuelStopCount}")
                    }
                }
    }
}
