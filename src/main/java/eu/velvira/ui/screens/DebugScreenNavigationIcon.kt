/*
 * Shows a back button only when a back callback is supplied; a null callback renders nothing.
 */
package eu.velvira.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun DebugScreenNavigationIcon(onBack: (() -> Unit)?) {
    if (onBack != null) {
        IconButton(
            onClick = onBack
        ) {
            BackIcon()
        }
    }
}
