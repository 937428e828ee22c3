package eu.velvira.app

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Generates the [onDeviceSelected] handler for the device picker dialog.
 *
 * Launches a coroutine in [scope] that hands the selected [device] to
 * [OBD2Manager.connect], then dismisses the dialog by clearing
 * [showDeviceDialog].
 *
 * @param scope            Lifecycle-bound [CoroutineScope].
 * @param obd2Manager      The [OBD2Manager] used for the connection.
 * @param showDeviceDialog Mutable state driving the device dialog visibility.
 * @return A `(BluetoothDevice) -> Unit` lambda for the device dialog's selection callback.
 */
fun connectDeviceAction(
    scope: CoroutineScope,
    obd2Manager: OBD2Manager,
    showDeviceDialog: MutableState<Boolean>
): (BluetoothDevice) -> Unit = { device ->
    scope.launch {
        // The dialog closes only after connect returns. If connect throws or the scope is
        // cancelled first, the next line never runs and the dialog stays open.
        obd2Manager.connect(device)
        showDeviceDialog.value = false
    }
}
