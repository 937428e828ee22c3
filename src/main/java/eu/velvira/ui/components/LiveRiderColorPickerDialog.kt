package eu.velvira.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlin.math.roundToInt

/** The marker colour as "#RRGGBB" from its three channels. */
internal fun hexColor(red: Int, green: Int, blue: Int) = "#%02X%02X%02X".format(red, green, blue)

/**
 * The marker colour picker over [initialColor] ("#RRGGBB" or "#AARRGGBB"): Select hands out the
 * colour of the three channels as "#RRGGBB", Cancel and a tap outside close it unchanged.
 */
@Composable
fun LiveRiderColorPickerDialog(initialColor: String, onColorSelected: (String) -> Unit, onDismiss: () -> Unit) {
    val argb = remember(initialColor) { android.graphics.Color.parseColor(initialColor) }
    val red = remember { mutableStateOf(android.graphics.Color.red(argb)) }
    val green = remember { mutableStateOf(android.graphics.Color.green(argb)) }
    val blue = remember { mutableStateOf(android.graphics.Color.blue(argb)) }
    Dialog(onDismissRequest = onDismiss) {
        Card {
            LiveRiderColorPickerContent(
                previewColor = Color(red.value, green.value, blue.value),
                hexColor = hexColor(red.value, green.value, blue.value),
                red = red, green = green, blue = blue,
                onDismiss = onDismiss,
                onColorSelected = onColorSelected,
            )
        }
    }
}

/** One channel, 0 to 255, labelled with its name and value. */
@Composable
internal fun ColorSlider(label: String, value: Int, color: Color, onValueChange: (Int) -> Unit) {
    Text("$label: $value", style = MaterialTheme.typography.bodyMedium)
    Slider(
        value = value.toFloat(),
        onValueChange = { onValueChange(it.roundToInt()) },
        valueRange = 0f..255f,
        colors = SliderDefaults.colors(thumbColor = color, activeTrackColor = color),
        modifier = Modifier.semantics { contentDescription = label },
    )
}

/** A swatch of [hex] that sets the channels to it when tapped; its description is the hex. */
@Composable
internal fun RowScope.PresetColorButton(hex: String, onClick: () -> Unit) {
    androidx.compose.foundation.layout.Box(
        Modifier.weight(1f).height(40.dp)
            .background(Color(android.graphics.Color.parseColor(hex)))
            .border(1.dp, MaterialTheme.colorScheme.outline)
            .clickable(onClick = onClick)
            .semantics { contentDescription = hex }
    )
}
