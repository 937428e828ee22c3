/*
 * Binds a nickname text field to a MutableState passed in by code in the same module, which later
 * reads what the user typed.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** User-defined nickname field. Nothing special. */
class NicknameField internal constructor(private val nicknameState: MutableState<String>) {
  @Composable
  fun LazyItemScope.Item() {
    // The state is replaced on every change, so clearing the field leaves an empty string rather
    // than null.
    OutlinedTextField(
      value = nicknameState.value,
      onValueChange = { nicknameState.value = it },
      label = { Text("Nickname") },
      placeholder = { Text("e.g. Storm") },
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
