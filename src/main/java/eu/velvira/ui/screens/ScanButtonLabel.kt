/*
 * Draws the icon and text inside the scan button from two pieces of state. The scanning flag takes
 * priority over the camera permission status. Content is a RowScope extension, so it can only be
 * called from a Row-like scope such as a button's content lambda.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted

@OptIn(ExperimentalPermissionsApi::class)
class ScanButtonLabel(
    private val cameraPermission: PermissionState,
    private val isScanning: MutableState<Boolean>
){

    @Composable
    fun RowScope.Content() {
        // Reading the MutableState value here makes the composable recompose when the flag flips,
        // so the label follows StartScanningAction's changes.
        if (isScanning.value) {
            Icon(
                imageVector = Icons.Default.Stop,
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
            Text("Stop Scanning")
        } else {
            Icon(
                imageVector = Icons.Default.QrCodeScanner,
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
            // While idle, the text tells the user whether pressing will start the camera or first
            // ask for permission.
            Text(
                if (cameraPermission.status.isGranted) {
                    "Start Scanning"
                } else {
                    "Grant Camera Permission"
                }
            )
        }
    }

}
