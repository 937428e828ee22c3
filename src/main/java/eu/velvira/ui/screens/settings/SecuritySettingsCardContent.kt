/*
 * Draws two labelled switch rows, for biometric authentication and PIN code, that read and write
 * the MutableState flags passed in by the caller. Content is an extension on ColumnScope, so it
 * needs a ColumnScope receiver, which the Card's content lambda supplies. It does not lay out in
 * that scope directly: a nested full-width Column with medium padding holds the rows. Toggling a
 * switch writes the new value to its state, and that change recomposes the switch with the updated
 * checked value.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

/**
 * Logic of the `Column` of the elements inside the `Card` composable.
 */
internal class SecuritySettingsCardContent(
    private val biometricEnabled: MutableState<Boolean>,
    private val pinEnabled: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() = Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween puts the label at the start and the switch at the end of the full-width
        // row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Biometric Authentication")
            // checked only mirrors the state. The remembered lambda is kept across recompositions
            // and writes each toggle back to biometricEnabled.
            Switch(
                checked = biometricEnabled.value,
                onCheckedChange = remember {
                    { checked: Boolean -> biometricEnabled.value = checked }
                },
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("PIN Code")
            // Same pattern as the biometric row, bound to pinEnabled.
            Switch(
                checked = pinEnabled.value,
                onCheckedChange = remember {
                    { checked: Boolean -> pinEnabled.value = checked }
                },
            )
        }
    }
}
