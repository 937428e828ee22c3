/*
 * Shows the inside of the connection card: a full-width row with a status icon and label at the
 * start and a connect button at the end. The single isConnected flag, fixed at construction,
 * chooses the icon, the status text and what ConnectionButtonLabel receives. The composable is a
 * ColumnScope extension, so callers enter it with `with(instance) { invoke() }` inside a
 * column-based container such as a Card.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.velvira.ui.theme.Spacing

/**
 * Clase que encapsula el [ColumnScope] content del card
 * "Estado del dongle + botón Conectar".
 */
class ConnectionCardContent(
    private val onConnect: () -> Unit,
    private val isConnected: Boolean,
) {
    /**
     * The body uses no ColumnScope members; the receiver only limits where this can be called.
     */
    @androidx.compose.runtime.Composable
    fun ColumnScope.invoke() {
        // SpaceBetween pushes the status group to the start and the button to the end, leaving the
        // spare width between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement
                    .spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // With a null contentDescription the icon is not announced on its own; the Text
                // beside it carries the status.
                Icon(
                    imageVector = if (isConnected) Icons.Filled.CheckCircle else Icons.Filled.Error,
                    contentDescription = null,
                )
                Text(
                    if (isConnected) "Connected" else "Not Connected",
                    fontWeight = FontWeight.Bold,
                )
            }
            // onClick is wired to onConnect in both states, since the button is never disabled
            // here.
            Button(
                onClick = onConnect,
            ) { ConnectionButtonLabel(isConnected = isConnected) }
        }
    }
}
