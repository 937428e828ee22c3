/*
 * Runs a nearby point-of-interest search and reports it through shared Compose state. Each call
 * sets the loading flag and clears the old error before launching a coroutine in the given scope.
 * On success the result replaces the POI list; on failure the error message is stored and the old
 * list stays. Both paths clear the loading flag.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import eu.velvira.managers.POI
import eu.velvira.managers.POIManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SearchAction(
    private val currentLatitude: Double?,
    private val currentLongitude: Double?,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val context: Context,
    private val searchRadius: MutableState<Int>,
    private val selectedCategory: MutableState<String>,
    private val pois: MutableState<List<POI>>
) : () -> Unit {
    override fun invoke() {
        // Without a location nothing happens, and the loading and error states stay as they were.
        if (currentLatitude != null && currentLongitude != null) {
            isLoading.value = true
            errorMessage.value = null
            scope.launch {
                // Radius and category are read when the coroutine runs, not when this action is
                // built.
                POIManager.searchNearbyPOIs(
                    context,
                    currentLatitude,
                    currentLongitude,
                    searchRadius.value,
                    selectedCategory.value
                ).fold(
                    onSuccess = { fetchedPois ->
                        pois.value = fetchedPois
                        isLoading.value = false
                    },
                    onFailure = { error ->
                        errorMessage.value = error.message
                        isLoading.value = false
                    }
                )
            }
        }
    }
}
