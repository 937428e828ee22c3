/*
 * Submit callable that passes the current rating and review text to the given callback.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class RatingDialogSubmit(
    private val onSubmit: (Int, String?) -> Unit,
    private val selectedRating: MutableState<Int>,
    private val reviewText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank or whitespace-only review is sent as null.
        onSubmit(
            selectedRating.value,
            reviewText.value.ifBlank { null },
        )
    }
}
