/*
 * Shows a full-width, single-line fuel type field in a lazy list item and reads its text from a
 * shared MutableState. PreferredFuelTypeOnValueChange writes each edit back, which recomposes the
 * field.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class PreferredFuelTypeItem(private val preferredFuelType: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = preferredFuelType.value,
            onValueChange = remember { PreferredFuelTypeOnValueChange(preferredFuelType) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Preferred Fuel Type") },
            placeholder = { Text("e.g. Diesel") },
            leadingIcon = { Text("⛽") },
            supportingText = { Text("Fuel type used for price lookups") },
            singleLine = true
        )
    }
}
