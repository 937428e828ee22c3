/*
 * Renders a garage card for one motorcycle in a lazy list and wires up its click, set-default,
 * edit and delete actions. The actions share the mutable loading, error and motorcycle-list states
 * given to the constructor, so their refreshes and failures show up wherever the screen reads
 * those states. Set-default and delete run in the given coroutine scope. Edit only shows a short
 * toast naming the brand and model.
 */
package eu.velvira.ui.screens.garage

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import eu.velvira.api.ApiClient
import eu.velvira.api.Motorcycle
import eu.velvira.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MotorcycleItemContent(
    private val items: List<Motorcycle>,
    private val onMotorcycleClick: Function1<Motorcycle, Unit>,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val authManager: AuthManager,
    private val motorcycles: MutableState<List<Motorcycle>>,
    private val context: Context
) {
    // Renders one garage card for the item at the given index of the lazy list
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must be within items, or the list lookup throws IndexOutOfBoundsException.
        val motorcycle: Motorcycle = items.get(index)
        MotorcycleGarageCard(
            motorcycle = motorcycle,
            onClick = { onMotorcycleClick(motorcycle) },
            onSetDefault = {
                coroutineScope.launch {
                    // The refresh and error lambdas let setAsDefaultMotorcycle update the shared
                    // list and error states without holding references to them.
                    setAsDefaultMotorcycle(
                        motorcycleId = motorcycle.id,
                        apiClient = apiClient,
                        refreshMotorcycles = {
                            refreshMotorcycles(
                                coroutineScope = coroutineScope,
                                isLoading = isLoading,
                                errorMessage = errorMessage,
                                apiClient = apiClient,
                                authManager = authManager,
                                motorcycles = motorcycles
                            )
                        },
                        setErrorMessage = { errorMessage.value = it }
                    )
                }
            },
            onEdit = {
                Toast.makeText(
                    context,
                    "Edit motorcycle: ${motorcycle.brand} ${motorcycle.model}",
                    Toast.LENGTH_SHORT
                ).show()
            },
            onDelete = {
                coroutineScope.launch {
                    try {
                        // Loading is raised before the request, and the finally block lowers it
                        // again whether the call succeeds, is rejected or throws.
                        isLoading.value = true
                        val response = apiClient.api.deleteMotorcycle(motorcycle.id)
                        // Only a successful response refreshes the list, so a rejected delete
                        // leaves the shown motorcycles as they were.
                        if (response.success) {
                            refreshMotorcycles(
                                coroutineScope = coroutineScope,
                                isLoading = isLoading,
                                errorMessage = errorMessage,
                                apiClient = apiClient,
                                authManager = authManager,
                                motorcycles = motorcycles
                            )
                        } else {
                            // A null server message falls back to a fixed text.
                            errorMessage.value = response.message ?: "Failed to delete motorcycle"
                        }
                    } catch (e: Exception) {
                        // Any exception from the delete call or the refresh becomes a readable
                        // error message instead of escaping the coroutine.
                        errorMessage.value = "Error: ${e.message}"
                    } finally {
                        isLoading.value = false
                    }
                }
            },
        )
    }
}
