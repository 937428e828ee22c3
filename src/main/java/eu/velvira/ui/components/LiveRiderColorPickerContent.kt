/*
 * Lays out a marker color editor with a swatch and hex label, three channel sliders, a row of
 * preset buttons, and Cancel and Select buttons. The caller owns the red, green and blue
 * MutableState holders, and the sliders and presets write into them directly. Nothing here reads
 * those states back into the swatch. The swatch and label show only the previewColor and hexColor
 * arguments, so they change when the caller recomposes with new values.
 */
package eu.velvira.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Each slider move or preset tap writes to the caller's states at once, so Cancel leaves any
 * changed channel values in place.
 */
@Composable
fun ColumnScope.LiveRiderColorPickerContent(
    previewColor: Color,
    hexColor: String,
    red: MutableState<Int>,
    green: MutableState<Int>,
    blue: MutableState<Int>,
    onDismiss: () -> Unit,
    onColorSelected: (String) -> Unit,
) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(
            text = "Choose Your Marker Color",
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // This fixed-height swatch is filled with previewColor, and the outline border keeps its
        // edge visible when the color matches the dialog background.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(previewColor)
                .border(1.dp, MaterialTheme.colorScheme.outline),
        )
        Text(
            text = hexColor,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Each slider passes its new value straight into the matching state, and any range limit
        // comes from ColorSlider.
        ColorSlider(
            label = "Red",
            value = red.value,
            color = Color.Red,
            onValueChange = { red.value = it },
        )
        ColorSlider(
            label = "Green",
            value = green.value,
            color = Color.Green,
            onValueChange = { green.value = it },
        )
        ColorSlider(
            label = "Blue",
            value = blue.value,
            color = Color.Blue,
            onValueChange = { blue.value = it },
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = "Quick Presets:",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each preset sets all three channels together so the color equals its label; for
            // example, #FF8800 gives red 255, green 0x88 = 136 and blue 0.
            PresetColorButton("#FF0000") {
                red.value = 255
                green.value = 0
                blue.value = 0
            }
            PresetColorButton("#FF8800") {
                red.value = 255
                green.value = 136
                blue.value = 0
            }
            PresetColorButton("#FFD700") {
                red.value = 255
                green.value = 215
                blue.value = 0
            }
            PresetColorButton("#00FF00") {
                red.value = 0
                green.value = 255
                blue.value = 0
            }
            PresetColorButton("#0099FF") {
                red.value = 0
                green.value = 153
                blue.value = 255
            }
            PresetColorButton("#9933FF") {
                red.value = 153
                green.value = 51
                blue.value = 255
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons use weight 1f, so they split the row width equally after the 8.dp gap.
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
            ) { Text("Cancel") }
            // Select sends the hexColor argument from the current composition, not a string built
            // here from red, green and blue.
            Button(
                onClick = { onColorSelected(hexColor) },
                modifier = Modifier.weight(1f),
            ) { Text("Select") }
        }
    }
}
