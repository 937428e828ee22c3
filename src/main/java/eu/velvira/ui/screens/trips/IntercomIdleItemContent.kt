/*
 * Renders one lazy-list item as a column of three toggle cards and remembers which mode is
 * selected in composable-local state. Each card's subtitle, badge and active flag are derived from
 * that mode on every recomposition. A toggle first updates the mode and then calls the matching
 * constructor callback, while a plain click forwards that callback unchanged.
 */
package eu.velvira.ui.screens.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Radar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item of the idle intercom screen: three cards for the modes "auto", "create" and "join",
// of which at most one is active at a time.
internal class IntercomIdleItemContent(
    private val onAutoDiscover: () -> Unit,
    private val onCreateSession: () -> Unit,
    private val onJoinSession: () -> Unit,
) {

    /**
     * As an operator extension on LazyItemScope, this can only be called from inside a lazy list
     * item, where an instance is invoked like a function.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Null means no card is selected; the value survives recomposition but starts again at
        // null whenever this item re-enters composition.
        var activeMode by remember { mutableStateOf<String?>(null) }
        Column(modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start) {
            // Toggles fire their callback when switching both on and off. For example, tapping
            // here while "create" is selected sets "auto" and calls only onAutoDiscover, so
            // onCreateSession is not told that hosting ended.
            FeatureToggleCard(
                title = "Auto-Discover",
                subtitle = if (activeMode == "auto") "Scanning for nearby riders..." else "Find riders automatically",
                icon = Icons.Default.Radar, accentColor = MaterialTheme.colorScheme.secondary,
                isActive = activeMode == "auto", onClick = onAutoDiscover, onToggle = {
                    activeMode = if (activeMode == "auto") null else "auto"; onAutoDiscover()
                }, badge = if (activeMode == "auto") "SCANNING" else null)
            // The expandedContent lambda exists only while the mode is "create" and is null
            // otherwise.
            FeatureToggleCard(
                title = "Create Session",
                subtitle = if (activeMode == "create") "Hosting session • Invite code: ABC123" else "Start new intercom channel",
                icon = Icons.Default.Add, accentColor = MaterialTheme.colorScheme.secondary,
                isActive = activeMode == "create", onClick = onCreateSession, onToggle = {
                    activeMode = if (activeMode == "create") null else "create"; onCreateSession()
                }, badge = if (activeMode == "create") "HOSTING" else null,
                expandedContent = if (activeMode == "create") { { Text("Participants: You", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(start = 54.dp)) } } else null)
            // The "Connected" subtitle and badge come only from the local mode set by the tap, not
            // from any result of onJoinSession.
            FeatureToggleCard(
                title = "Join Session",
                subtitle = if (activeMode == "join") "Connected to session" else "Scan QR or enter code",
                icon = Icons.Default.QrCode, accentColor = MaterialTheme.colorScheme.secondary,
                isActive = activeMode == "join", onClick = onJoinSession, onToggle = {
                    activeMode = if (activeMode == "join") null else "join"; onJoinSession()
                }, badge = if (activeMode == "join") "CONNECTED" else null)
        }
    }
}
