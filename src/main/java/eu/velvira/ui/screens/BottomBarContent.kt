/*
 * Builds the lower part of the ride screen: a volume slider on top and, 8 dp below, three 64 dp
 * round buttons spaced evenly. The caller owns every piece of state. The slider writes straight
 * into the volume MutableState, and the emergency and end-ride buttons only raise their dialog
 * flags to true, leaving the dialogs themselves to whoever reads those flags. Mute works
 * differently: the button calls onMuteToggle and only shows the isMuted value passed in, so its
 * look changes only when the caller recomposes this lambda with a new value. Because the receiver
 * is RowScope, the lambda can only be invoked from inside a Row.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Builder della Row della bottom bar della RideHUDScreen
 *
 * @param volume il volume
 * @param isMuted muted true/false
 * @param showEmergencyDialog variabile di stato
 * @param showEndRideDialog variabile di stato
 * @param onMuteToggle azione
 */
internal val BottomBarContent: @Composable RowScope.(
    volume: MutableState<Float>,
    isMuted: Boolean,
    showEmergencyDialog: MutableState<Boolean>,
    showEndRideDialog: MutableState<Boolean>,
    onMuteToggle: () -> Unit
) -> Unit =
    { volume, isMuted, showEmergencyDialog, showEndRideDialog, onMuteToggle ->

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Riga volume in alto
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A decorative marker for the quiet end of the slider; its null contentDescription
                // keeps it out of accessibility output.
                Icon(
                    imageVector = Icons.Filled.VolumeDown,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(20.dp)
                )

                // This uses the default 0f..1f range, and steps = 0 makes it continuous, so
                // dragging to the middle stores about 0.5f in volume on every move.
                // Modifier.weight(1f) comes from the inner Row and lets the slider take whatever
                // width the two 20 dp icons and 8 dp gaps leave.
                Slider(
                    value = volume.value,
                    onValueChange = { newValue ->
                        volume.value = newValue
                    },
                    modifier = Modifier.weight(1f),
                    steps = 0,
                    colors = SliderDefaults.colors(
                        thumbColor = MaterialTheme.colorScheme.secondary,
                        activeTrackColor = MaterialTheme.colorScheme.secondary
                    )
                )
                // Marks the loud end of the track and mirrors the left icon in size and tint.
                Icon(
                    imageVector = Icons.Filled.VolumeUp,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(20.dp)
                )
            }

            // Separates the volume row from the button row by a fixed 8 dp.
            Spacer(modifier = Modifier.height(8.dp))

            // Riga con i 3 FAB
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Tapping this does not flip isMuted itself. It shows red while muted and dark
                // grey otherwise.
                FloatingActionButton(
                    onClick = onMuteToggle,
                    modifier = Modifier.size(64.dp),
                    containerColor = if (isMuted) Color(0xFFD32F2F) else Color(0xFF424242)
                ) {
                    // The icon follows the same flag: a crossed-out speaker when muted, a loud
                    // speaker when not.
                    Icon(
                        imageVector = if (isMuted) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
                        contentDescription = null
                    )
                }

                // This only ever sets the flag to true and never resets it. A tap while it is
                // already true stores an equal value and so triggers no new recomposition.
                FloatingActionButton(
                    onClick = { showEmergencyDialog.value = true },
                    modifier = Modifier.size(64.dp),
                    containerColor = Color(0xFFFF6F00)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Warning,
                        contentDescription = null
                    )
                }

                // This follows the emergency pattern with its own flag and uses the same red as
                // the muted mute button.
                FloatingActionButton(
                    onClick = { showEndRideDialog.value = true },
                    modifier = Modifier.size(64.dp),
                    containerColor = Color(0xFFD32F2F)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Stop,
                        contentDescription = null
                    )
                }
            }
        }
    }
