/*
 * Draws the layers dialog's confirm button. Clicking it hides the dialog through an action that
 * clears the shared visibility flag.
 */
package eu.velvira.ui.screens.map

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Confirm button for the layers dialog
 */
class LayersDialogConfirmButton(
    private val showLayersDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Because remember has no keys, the action keeps the state object it was given on first
        // composition.
        val onDismiss = remember { DismissLayersDialogButtonAction(showLayersDialog) }
        TextButton(onClick = onDismiss) {
            Text("Fatto")
        }
    }
}
