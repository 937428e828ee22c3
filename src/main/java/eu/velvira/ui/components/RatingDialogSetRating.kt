/*
 * Click callable that stores this star's fixed rating value into the shared selected-rating state.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class RatingDialogSetRating(
    private val rating: Int,
    private val selectedRating: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedRating.value = rating
    }
}
