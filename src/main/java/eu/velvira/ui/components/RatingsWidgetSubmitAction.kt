/*
 * Suspend action that sends one rating and an optional review for an item. On success it closes
 * the dialog and reloads the ratings into the shared widget states.
 */
package eu.velvira.ui.components

import androidx.compose.runtime.MutableState
import eu.velvira.api.ApiClient
import eu.velvira.api.RateItemRequest
import eu.velvira.api.Rating
import kotlinx.coroutines.CoroutineScope

internal class RatingsWidgetSubmitAction(
    private val itemType: String,
    private val itemId: String,
    private val rating: Int,
    private val review: String?,
    private val apiClient: ApiClient,
    private val showRatingDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val ratingAvg: MutableState<Double>,
    private val ratingCount: MutableState<Int>,
    private val distribution: MutableState<Map<String, Int>>,
    private val ratings: MutableState<List<Rating>>,
    private val myRating: MutableState<Int?>,
    private val myReview: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            // If this call throws, the dialog stays open and the reload is skipped.
            apiClient.api.rateItem(RateItemRequest(itemType, itemId, rating, review))
            // Reached only after rateItem returns without throwing.
            showRatingDialog.value = false
            // Reload with the widget's scope, not the scope of this coroutine
            loadRatings(scope, apiClient, itemType, itemId, isLoading, error, ratingAvg, ratingCount, distribution, ratings, myRating, myReview)
        } catch (e: Exception) {
            // Failures from rateItem and from the loadRatings call itself both land here. An
            // exception with no message stores null.
            error.value = e.message
        }
    }
}
