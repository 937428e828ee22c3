/*
 * Shows a full-width euro price field in a lazy list item and reads its text from a shared
 * MutableState. BaseFuelPriceOnValueChange writes each edit back into that state, which recomposes
 * the field with the new text.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

internal class BaseFuelPriceItem(private val baseFuelPrice: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = baseFuelPrice.value,
            onValueChange = remember { BaseFuelPriceOnValueChange(baseFuelPrice) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Base Fuel Price") },
            placeholder = { Text("0.00") },
            leadingIcon = { Text("€") },
            supportingText = { Text("Price per liter") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true
        )
    }
}
