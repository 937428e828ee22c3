/*
 * Renders a lazy-list item as a totals card: a bold title above one row of three labelled figures,
 * each drawn by SummaryItem from a formatted string and an icon. The three Double values are fixed
 * at construction, so showing new totals needs a new instance. The item scope passed to invoke is
 * not used.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private class SummaryCardItem(
    private val totalSpent: Double,
    private val totalLiters: Double,
    private val avgPricePerLiter: Double,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
    ): Unit =
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
        ) {
            // 20 dp of inner padding, with 16 dp between the title and the row of figures.
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Summary",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                // SpaceEvenly gives equal gaps before, between and after the three entries.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Two decimals, so 12.345 shows as €12.35; format uses the default locale, so
                    // the decimal separator may be a comma.
                    SummaryItem(
                        label = "Total Spent",
                        value = "€%.2f".format(totalSpent),
                        icon = Icons.Default.Euro,
                    )
                    // One decimal with a unit suffix, so 40.26 shows as 40.3 L.
                    SummaryItem(
                        label = "Total Liters",
                        value = "%.1f L".format(totalLiters),
                        icon = Icons.Default.LocalGasStation,
                    )
                    // No division happens here, so the average arrives precomputed; 1.759 shows as
                    // €1.76/L.
                    SummaryItem(
                        label = "Avg Price",
                        value = "€%.2f/L".format(avgPricePerLiter),
                        icon = Icons.Filled.TrendingUp,
                    )
                }
            }
        }
}
