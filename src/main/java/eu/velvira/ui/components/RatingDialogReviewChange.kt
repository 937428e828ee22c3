/*
 * Callable that writes each edited review string into the shared review text state.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState

internal class RatingDialogReviewChange(
    private val reviewText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        reviewText.value = it
    }
}
