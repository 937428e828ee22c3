/*
 * Shows a full-width Year field in a lazy list item and reads its text from a shared MutableState.
 * YearFieldOnValueChange writes each edit back, which recomposes the field.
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

internal class YearFieldItem(private val year: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = year.value,
            onValueChange = remember { YearFieldOnValueChange(year) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Year") }
        )
    }
}
