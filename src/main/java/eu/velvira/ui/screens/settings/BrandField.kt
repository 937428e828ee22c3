/*
 * Renders the brand as a full-width text field whose text is read from, and written back to, a
 * MutableState that the caller creates and owns.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

class BrandField internal constructor(private val brandState: MutableState<String>) {
  /** Free-text field for the motorcycle brand. */
  @Composable
  fun LazyItemScope.Item() {
    // No keyboard type or singleLine is set, so any text, including newlines, goes into the state
    // unchanged.
    OutlinedTextField(
      value = brandState.value,
      onValueChange = { brandState.value = it },
      label = { Text("Brand") },
      placeholder = { Text("e.g. BMW") },
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
