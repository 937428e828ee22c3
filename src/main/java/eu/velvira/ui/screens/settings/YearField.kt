/*
 * Shows the year as a full-width text field whose text lives in a MutableState that the caller
 * owns and is updated on each keystroke.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Free-text field for the year. Similar to the brand field and model. */
class YearField internal constructor(private val yearState: MutableState<String>) {
  @Composable
  fun LazyItemScope.Item() {
    // The year is kept as raw text with the default keyboard, so letters or an empty value reach
    // the state unchecked.
    OutlinedTextField(
      value = yearState.value,
      onValueChange = { yearState.value = it },
      label = { Text("Year") },
      placeholder = { Text("e.g. 2008") },
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
