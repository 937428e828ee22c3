/*
 * Wraps a call to ShareOptions as a composable (ColumnScope) -> Unit, holding the seven
 * MutableState<Boolean> holders so they travel as one object.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ShareCardContentLambda(
    private val shareLocation: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
    private val shareSpeed: MutableState<Boolean>,
    private val shareUsername: MutableState<Boolean>,
    private val sharePhoto: MutableState<Boolean>,
    private val shareMotorcycle: MutableState<Boolean>,
    private val shareColorMarker: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {
        // The arguments are positional, so this order must match ShareOptions' parameter list or a
        // toggle would write into the wrong state.
        columnScope.ShareOptions(shareLocation, hasChanges, shareSpeed, shareUsername, sharePhoto, shareMotorcycle, shareColorMarker)
    }
}
