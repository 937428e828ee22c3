/*
 * Click handler for the scan button that switches between starting and stopping a QR scanner,
 * sharing its state holders with the screen that built it. Starting needs camera permission.
 * Without it, a press only requests permission, and the user must press again afterwards. Each
 * start builds a fresh QRScanner and stores it in qrScanner so that a later stop or restart can
 * halt it. Both scanner callbacks clear isScanning, so the button returns to idle by itself after
 * a result or an error.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import eu.velvira.data.SessionConfig
import eu.velvira.qr.QRScanner
import eu.velvira.util.Logger

@OptIn(ExperimentalPermissionsApi::class)
class StartScanningAction(
    private val cameraPermission: PermissionState,
    private val context: Context,
    private val previewView: PreviewView,
    private val lifecycleOwner: LifecycleOwner,
    private val isScanning: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val scannedConfig: MutableState<SessionConfig?>,
    private val showConfirmDialog: MutableState<Boolean>,
    private val qrScanner: MutableState<QRScanner?>
): () -> Unit {
    // Toggles scanning: starts it (or asks for camera permission) when idle, stops it otherwise
    override fun invoke()
    {
        if (!isScanning.value) {
            if (cameraPermission.status.isGranted) {
                isScanning.value = true
                // Clears any earlier failure so an old message is not shown during the new
                // attempt.
                errorMessage.value = null

                Logger.i("Starting real QR scanner")

                // Halts a scanner left from an earlier start before its reference is overwritten
                // and lost.
                qrScanner.value?.stopScanning()
                qrScanner.value = QRScanner(
                    context,
                    previewView,
                    lifecycleOwner,
                    { config ->
                        scannedConfig.value = config
                        showConfirmDialog.value = true
                        // Scanning ends here, and the confirmation dialog takes over with the
                        // config set just above.
                        isScanning.value = false
                        Logger.i("QR code scanned successfully")
                    },
                    { error ->
                        errorMessage.value = error
                        isScanning.value = false
                        Logger.e("QR scanner error: $error", null)
                    }
                )

                qrScanner.value?.startScanning()
            } else {
                cameraPermission.launchPermissionRequest()
            }
        } else {
            // If no scanner was ever stored, the flag is still reset.
            qrScanner.value?.stopScanning()
            isScanning.value = false
        }
    }
}
