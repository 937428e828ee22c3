/*
 * Shows one metric as a card, with the value in bold title type centred over a smaller label and
 * the caller's modifier applied to the card.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

/** A small card: the value over its label. */
@Composable
fun CompactMetric(value: String, label: String, modifier: Modifier = Modifier) {
    Card(modifier) {
        // Small padding keeps the card compact, and centring lines the value up over its label
        // even when the two texts differ in width.
        Column(Modifier.padding(Spacing.small), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(label, style = MaterialTheme.typography.labelSmall)
        }
    }
}
