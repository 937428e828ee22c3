/*
 * Builds a lazy list section for route hazards: a header with the hazard count, then one row per
 * hazard that forwards clicks to onHazardClick.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun LazyListScope.hazardListContent(
    hazards: List<HazardItem>,
    onHazardClick: (String) -> Unit,
) {
    item { HazardHeader(hazards) }
    // Each row gets the whole list plus its index rather than a single item.
    items(hazards.size) { index ->
        HazardRow(hazards, onHazardClick, index)
    }
}

@Composable
private fun HazardHeader(hazards: List<HazardItem>) {
    // The title shows the list size, so three hazards display "— 3".
    Text(
        text = "Pericoli sulla rotta — ${hazards.size}",
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(bottom = 4.dp),
    )
}
