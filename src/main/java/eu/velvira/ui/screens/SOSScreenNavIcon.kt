/*
 * Draws a back-arrow button that passes clicks to onNavigateBack.
 */
package eu.velvira.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// Back navigation is disabled while an SOS is active.
@Composable
internal fun SOSScreenNavIcon(
    onNavigateBack: () -> Unit,
    sosActive: State<Boolean>
) {
    // Reading sosActive.value during composition means the button recomposes and switches its
    // enabled state whenever that state changes.
    IconButton(
        onClick = onNavigateBack,
        enabled = !sosActive.value
    ) {
        // The null contentDescription leaves this icon with no spoken label for accessibility
        // services.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }
}
