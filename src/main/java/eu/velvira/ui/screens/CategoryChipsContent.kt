/*
 * Adds one full-width row of filter chips to a lazy list, one chip per (label, category) pair. A
 * chip shows as selected when its category equals the shared state's value, and tapping it writes
 * that category into the state.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class CategoryChipsContent(
    private val categories: List<Pair<String, String>>,
    private val selectedCategory: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        return scope.item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Only the second element of each pair is compared and stored, so chips sharing a
                // category are selected together.
                categories.forEach { (label, category) ->
                    FilterChip(
                        selected = selectedCategory.value == category,
                        onClick = remember(category) { { selectedCategory.value = category } },
                        label = { Text(label) }
                    )
                }
            }
        }
    }
}
