/*
 * Offers two paths into an intercom session. Hosting builds a SessionConfig from the typed name,
 * or a timestamped group id, and the selected mode, then calls onJoinChannel with true. Joining
 * shows a camera preview while scanning. StartScanningAction writes its outcome into the scanning,
 * error, config, dialog and scanner states held here. Once a config is scanned and the dialog flag
 * is set, a dialog asks for confirmation, and confirming calls onJoinChannel with false. Any
 * scanner that was started is stopped when the screen leaves composition.
 */
package eu.velvira.ui.screens.trips

import android.Manifest
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import eu.velvira.data.CodecConfig
import eu.velvira.data.CryptoConfig
import eu.velvira.data.SessionConfig
import eu.velvira.qr.QRScanner
import eu.velvira.ui.screens.ScanButtonLabel
import eu.velvira.ui.screens.StartScanningAction
import eu.velvira.ui.theme.Spacing

/**
 * Start an intercom session as its host, or join one by scanning the host's session code.
 * [onJoinChannel] gets the session's config and whether this rider hosts it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun IntercomHomeScreen(onNavigateBack: () -> Unit, onJoinChannel: (SessionConfig, Boolean) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val sessionName = remember { mutableStateOf("") }
    // Starts as "HYBRID"; tapping the mode card calls selectHybridMode on this state.
    val selectedMode = remember { mutableStateOf("HYBRID") }
    val cameraPermission = rememberPermissionState(Manifest.permission.CAMERA)
    // Remembered so the same view survives recompositions, even while the preview is hidden.
    val previewView = remember { PreviewView(context) }
    val isScanning = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scannedConfig = remember { mutableStateOf<SessionConfig?>(null) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val qrScanner = remember { mutableStateOf<QRScanner?>(null) }
    // Holds a scanner only if scanning was started, so the null-safe call skips the stop
    // otherwise.
    DisposableEffect(Unit) { onDispose { qrScanner.value?.stopScanning() } }

    Scaffold(topBar = {
        TopAppBar(title = { Text("Intercom") }, navigationIcon = {
            IconButton(onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        })
    }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(Spacing.medium).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            Text("Create Session", style = MaterialTheme.typography.titleMedium)
            SessionNameField(sessionName)
            Card(onClick = { selectHybridMode(selectedMode) }, modifier = Modifier.fillMaxWidth()) { HybridModeCardContent(selectedMode) }
            // Always passes true, marking this rider as the host.
            Button(onClick = {
                val groupId = sessionName.value.ifBlank { "ride-${System.currentTimeMillis()}" }
                onJoinChannel(SessionConfig(mode = selectedMode.value, groupId = groupId, crypto = CryptoConfig(""), codec = CodecConfig()), true)
            }, modifier = Modifier.fillMaxWidth()) { Text("Start Session") }

            Text("Join Session", style = MaterialTheme.typography.titleMedium)
            // The preview is in the layout only while scanning.
            if (isScanning.value) AndroidView({ previewView }, Modifier.fillMaxWidth().height(240.dp))
            Button(
                StartScanningAction(cameraPermission, context, previewView, lifecycleOwner, isScanning, errorMessage, scannedConfig, showConfirmDialog, qrScanner),
                Modifier.fillMaxWidth()
            ) { with(ScanButtonLabel(cameraPermission, isScanning)) { Content() } }
            // Shows whatever error the scanning action last stored, until it is cleared.
            errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }

    // Copied into a local val so it smart-casts to non-null inside the dialog's lambdas.
    val config = scannedConfig.value
    // Cancel and dismissal only hide the dialog and leave scannedConfig in place.
    if (showConfirmDialog.value && config != null) AlertDialog(
        onDismissRequest = { showConfirmDialog.value = false },
        text = { Text("Join ${config.groupId}?") },
        confirmButton = { TextButton({ showConfirmDialog.value = false; onJoinChannel(config, false) }) { Text("Join") } },
        dismissButton = { TextButton({ showConfirmDialog.value = false }) { Text("Cancel") } }
    )
}
