/*
 * Supplies the map screen's top-bar actions: notifications, layers and map settings. The
 * notifications and settings buttons call the callbacks passed in. The layers button opens the
 * layers dialog by setting the shared visibility flag through a remembered action. The dialog's
 * confirm button clears that same flag, so both must be given one state object for the dialog to
 * open and close.
 */
package eu.velvira.ui.screens.map

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TopBarActions(
    private val onNotifications: () -> Unit,
    private val onMapSettings: () -> Unit,
    private val showLayersDialog: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(topAppBar: RowScope) {
        // Only this button sets its size explicitly, at 48 dp with a 24 dp icon. The other two
        // buttons keep IconButton's default sizing.
        IconButton(
            onClick = onNotifications,
            modifier = Modifier.size(48.dp)
        ) {
            Icon(
                Icons.Default.Notifications,
                contentDescription = "Notifiche",
                modifier = Modifier.size(24.dp)
            )
        }
        val onShowLayers = remember { ShowLayersDialogAction(showLayersDialog) }
        IconButton(onClick = onShowLayers) {
            Icon(Icons.Default.Layers, contentDescription = "Livelli mappa")
        }
        IconButton(onClick = onMapSettings) {
            Icon(Icons.Default.Explore, contentDescription = "Impostazioni mappa")
        }
    }
}
