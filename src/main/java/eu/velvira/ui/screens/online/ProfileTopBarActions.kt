/*
 * Builds the action-button content for a top bar as six icon buttons, each wired either to a
 * caller's callback or to a helper action. The groups, gallery, messages and notifications buttons
 * call the passed callbacks directly. The home button uses ProfileTopBarNoOp. The last button gets
 * a ProfileTopBarSnackbarAction built from the scope and snackbar state, and these two parameters
 * are used nowhere else.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a RowScope lambda, so the buttons are laid out by whichever row invokes it; only the
 * messages and notifications buttons get an explicit 48 dp size.
 */
@Suppress("FunctionName")
internal fun ProfileTopBarActions(
    onGroups: () -> Unit,
    onMediaGallery: () -> Unit,
    onMessages: () -> Unit,
    onNotifications: () -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
): @Composable (RowScope.() -> Unit) = {
    IconButton(onClick = onGroups) { Icon(Icons.Default.Groups, "Groups") }
    IconButton(onClick = onMediaGallery) { Icon(Icons.Default.PhotoLibrary, "Gallery") }
    IconButton(onClick = ProfileTopBarNoOp) { Icon(Icons.Default.Home, "Home") }
    IconButton(onClick = onMessages, modifier = Modifier.size(48.dp)) { Icon(Icons.AutoMirrored.Filled.Message, "ProfileMessaging") }
    IconButton(onClick = onNotifications, modifier = Modifier.size(48.dp)) { Icon(Icons.Default.Notifications, "Notifications") }
    IconButton(
        onClick = ProfileTopBarSnackbarAction(scope, snackbarHostState)
    ) { Icon(Icons.Default.VolumeUp, "Settings") }
}
