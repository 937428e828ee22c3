package eu.velvira.app

import androidx.compose.runtime.MutableState

/**
 * Generates the [onDismiss] handler for the device picker dialog.
 *
 * Clears [showDeviceDialog] so the device dialog disappears from
 * composition.
 *
 * @param showDeviceDialog Mutable state driving the device dialog visibility.
 * @return A `() -> Unit` lambda for the device dialog's `onDismiss` parameter.
 */
fun dismissDeviceDialogAction(
    showDeviceDialog: MutableState<Boolean>
): () -> Unit = { showDeviceDialog.value = false }
