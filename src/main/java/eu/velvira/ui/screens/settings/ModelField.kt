/*
 * Shows the model as a full-width text field backed by a MutableState that the caller owns; each
 * edit replaces the state's value, which recomposes the field.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Free-text field for the model. Similar to the brand field. */
class ModelField internal constructor(private val modelState: MutableState<String>) {
  @Composable
  fun LazyItemScope.Item() {
    // Without singleLine the field may grow to several lines, and its text is stored unparsed.
    OutlinedTextField(
      value = modelState.value,
      onValueChange = { modelState.value = it },
      label = { Text("Model") },
      placeholder = { Text("e.g. BMW") },
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
