/*
 * Draws the riding view of an intercom session entirely from the parameters passed in. It keeps
 * only three pieces of its own state: the volume and two dialog flags. These are handed as
 * MutableState to BottomBarContent, which can change them. Two ConfirmDialog calls after the
 * Scaffold show a dialog only while its flag is true. onSos and onEnd run only from a dialog's
 * confirm button.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import eu.velvira.data.Rider
import eu.velvira.ui.theme.Spacing

/**
 * The riding view of an intercom session: link quality and battery on top, the riders with who is
 * speaking or muted, and [BottomBarContent] (volume, mute, SOS, end) below. SOS and end ask first.
 */
@Composable
fun RideHUDScreen(
    riders: List<Rider>,
    isMuted: Boolean,
    latencyMs: Int,
    lossPercent: Float,
    batteryPercent: Int,
    onMute: () -> Unit,
    onEnd: () -> Unit,
    onSettings: () -> Unit,
    onSos: () -> Unit
) {
    // The volume starts at 0.8f and lives only as long as this composition. It goes back to 0.8f
    // whenever the screen leaves composition and returns.
    val volume = remember { mutableStateOf(0.8f) }
    // The flags are passed to BottomBarContent so it can raise them, and ConfirmDialog lowers them
    // again.
    val showEmergencyDialog = remember { mutableStateOf(false) }
    val showEndRideDialog = remember { mutableStateOf(false) }
    Scaffold(
        containerColor = Color(0xFF121212),
        topBar = {
            Row(Modifier.fillMaxWidth().padding(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
                // For example, latencyMs 42, lossPercent 3.14f and batteryPercent 80 give "42 ms ·
                // 3.1% loss · 80%". format uses the default locale, so the decimal separator can
                // be a comma.
                Text("$latencyMs ms · ${"%.1f".format(lossPercent)}% loss · $batteryPercent%", Modifier.weight(1f), color = Color.White)
                IconButton(onSettings) { Icon(Icons.Filled.Settings, "Settings", tint = Color.White) }
            }
        },
        bottomBar = { Row(Modifier.padding(Spacing.medium)) { BottomBarContent(volume, isMuted, showEmergencyDialog, showEndRideDialog, onMute) } }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // With an empty list, items adds nothing and only this placeholder shows. With any
            // riders present, the placeholder is left out.
            if (riders.isEmpty()) item { Text("Waiting for riders…", color = Color.White) }
            // Each rider's nodeId must be unique, or LazyColumn throws on the duplicate key.
            items(riders, key = { it.nodeId }) { rider ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                    Box(Modifier.size(12.dp).background(rider.color, CircleShape))
                    Text(rider.name, Modifier.weight(1f), color = Color.White)
                    // Muted takes priority: a rider who is both muted and speaking shows only the
                    // red MicOff icon. A rider who is neither shows no icon.
                    if (rider.isMuted) Icon(Icons.Filled.MicOff, "Muted", tint = Color(0xFFD32F2F))
                    else if (rider.isSpeaking) Icon(Icons.Filled.Mic, "Speaking", tint = rider.color)
                    // Both the label and its colour come from the rider's quality value.
                    Text(rider.quality.label, color = rider.quality.color)
                }
            }
        }
    }
    // AlertDialog opens in its own window, so placing these calls after the Scaffold does not
    // affect where the dialogs appear.
    ConfirmDialog(showEmergencyDialog, "Send SOS to all riders?", "Send SOS", onSos)
    ConfirmDialog(showEndRideDialog, "End the ride and leave the intercom?", "End ride", onEnd)
}

/**
 * Clears the flag on every way out of the dialog. The confirm button clears it before calling
 * onConfirm, so the dialog closes whatever onConfirm does.
 */
@Composable
private fun ConfirmDialog(shown: MutableState<Boolean>, question: String, action: String, onConfirm: () -> Unit) {
    // While the flag is false, nothing is emitted at all.
    if (!shown.value) return
    AlertDialog(
        onDismissRequest = { shown.value = false },
        text = { Text(question) },
        confirmButton = { TextButton({ shown.value = false; onConfirm() }) { Text(action) } },
        dismissButton = { TextButton({ shown.value = false }) { Text("Cancel") } }
    )
}
