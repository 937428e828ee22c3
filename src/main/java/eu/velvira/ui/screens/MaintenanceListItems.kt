/*
 * Provides the small stateless building blocks of a model's maintenance schedule: a model header,
 * section headings, a loading spinner, an empty-state card and one row per service interval. Each
 * formats the catalog fields it is given and skips those that are null.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.api.MaintenanceItem
import eu.velvira.api.Model
import eu.velvira.components.EmptyState
import eu.velvira.ui.theme.Spacing

/** The catalog model: name, production years, engine size and OBD2 support. */
@Composable
internal fun ModelHeader(model: Model) {
    Column {
        Text(model.name, style = MaterialTheme.typography.headlineSmall)
        // The year range is always present, and the other parts appear only when known. For
        // example, year_start 2015, year_end null, engine_cc 690 and obd2_supported true give
        // "2015– · 690 cc · OBD2". A null obd2_supported counts as no.
        Text(
            listOfNotNull(
                "${model.year_start}–${model.year_end ?: ""}",
                model.engine_cc?.let { "$it cc" },
                "OBD2".takeIf { model.obd2_supported == true }
            ).joinToString(" · "),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
internal fun SectionHeader(title: String, subtitle: String?) {
    Column(Modifier.padding(top = Spacing.medium)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        // With a null subtitle only the title is drawn.
        subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
internal fun LoadingContent() {
    // Shows a spinner centred in a full-width box with medium padding.
    Box(Modifier.fillMaxWidth().padding(Spacing.medium), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/**
 * The empty-state card uses fixed text.
 */
@Composable
internal fun EmptyStateCard() =
    EmptyState(Icons.Default.Build, "No maintenance schedule", "The catalog lists no service intervals for this model", null, null)

/** One service interval: what is done, every how many km and months, and the catalog's note. */
@Composable
internal fun MaintenanceItemRow(item: MaintenanceItem) {
    // For interval_km 6000 and interval_months 12 the line reads "Every 6000 km or 12 months".
    // With neither interval set, only the description shows, or an empty text if that is null too.
    val every = listOfNotNull(item.interval_km?.let { "$it km" }, item.interval_months?.let { "$it months" })
    ListItem(
        headlineContent = { Text(item.service_type) },
        supportingContent = {
            Text(listOfNotNull(every.takeIf { it.isNotEmpty() }?.joinToString(" or ", "Every "), item.description).joinToString("\n"))
        }
    )
}
