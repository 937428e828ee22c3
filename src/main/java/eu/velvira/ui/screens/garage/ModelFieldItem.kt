/*
 * Shows a full-width Model field in a lazy list item and reads its text from a shared
 * MutableState. ModelFieldOnValueChange writes each edit back, which recomposes the field; since
 * singleLine is not set, the text may wrap.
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

internal class ModelFieldItem(private val model: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = model.value,
            onValueChange = remember { ModelFieldOnValueChange(model) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Model") }
        )
    }
}
