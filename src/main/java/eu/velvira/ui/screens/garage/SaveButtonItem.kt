/*
 * Shows a full-width, 56 dp tall Save Car button in a lazy list item. Each click calls the
 * supplied onSave, and the button itself reads no field state.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SaveButtonItem(private val onSave: () -> Unit) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth().height(56.dp)) {
            Text("Save Car")
        }
    }
}
