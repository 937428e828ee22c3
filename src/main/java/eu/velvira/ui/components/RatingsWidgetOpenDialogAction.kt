/*
 * Callable that opens the rating dialog by setting its visibility state to true.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class RatingsWidgetOpenDialogAction(
    private val showRatingDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRatingDialog.value = true
    }
}
