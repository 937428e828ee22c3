/*
 * Binds a single-line outlined text field to the caller's session name state, writing each edit
 * straight back so the field always shows the state's value.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun SessionNameField(
    sessionName: MutableState<String>
) {
    // The placeholder shows only while the value is empty and is never stored as a name.
    OutlinedTextField(
        value = sessionName.value,
        onValueChange = { sessionName.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Session Name") },
        placeholder = { Text("Evening Ride") },
        singleLine = true
    )
}
