/*
 * Draws a Dismiss text button that only sets the caller-owned dialog flag to false, closing the
 * dialog without touching any SOS state.
 */
package eu.velvira.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SOSCancelDismissButton(
    private val showCancelDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showCancelDialog.value = false
            },
            content = { Text("Dismiss") }
        )
    }
}
