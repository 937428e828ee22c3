/*
 * Returns a composable lambda that draws a 16 dp check mark only while the shared mode string
 * equals FULL. Because the state is read inside the lambda, Compose redraws it when the mode
 * changes.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shows a check mark while the full privacy mode is selected.
internal fun fullPrivacyCheckIcon(
    liveRiderPrivacyMode: MutableState<String>,
): @Composable () -> Unit = {
    if (liveRiderPrivacyMode.value == "FULL") {
        // The null contentDescription means screen readers do not announce the icon.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
    }
}
