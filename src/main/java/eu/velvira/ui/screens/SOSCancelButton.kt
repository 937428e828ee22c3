/*
 * Draws a Cancel SOS button; each tap calls cancelSOS on the given view model, then sets the
 * caller-owned dialog flag to false.
 */
package eu.velvira.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SOSCancelButton(
    private val viewModel: SOSViewModel,
    private val showCancelDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = { sOSCancel(viewModel, showCancelDialog) },
            content = { Text("Cancel SOS") }
        )
    }
}

// Confirms the cancel dialog: ends the active SOS and closes the dialog.
private fun sOSCancel(viewModel: SOSViewModel, showCancelDialog: MutableState<Boolean>) {
    viewModel.cancelSOS()
    // The flag is held by the caller, so this write reaches any composable that reads it.
    showCancelDialog.value = false
}
