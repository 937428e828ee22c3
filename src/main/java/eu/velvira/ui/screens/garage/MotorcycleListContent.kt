/*
 * Builds the rows of a lazy list from the motorcycle list held in shared state. Each row renders a
 * MotorcycleItem. A click on a row hands that motorcycle to the supplied callback. A mileage
 * change calls updateMotorcycleMileage with the captured scope, client, loading and error state,
 * auth manager, list state and context.
 */
package eu.velvira.ui.screens.garage

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import eu.velvira.api.ApiClient
import eu.velvira.api.Motorcycle
import eu.velvira.auth.AuthManager
import kotlinx.coroutines.CoroutineScope

internal class MotorcycleListContent(
    private val motorcyclesDelegate: MutableState<List<Motorcycle>>,
    private val onMotorcycleClick: (Motorcycle) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoadingDelegate: MutableState<Boolean>,
    private val errorMessageDelegate: MutableState<String?>,
    private val authManager: AuthManager,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once here, so count, content type and item content all index into the
        // same snapshot and stay consistent within one invoke.
        val items = motorcyclesDelegate.value
        val onMotorcycleClickValue = onMotorcycleClick
        val coroutineScopeValue = coroutineScope
        val apiClientValue = apiClient
        val isLoadingDelegateValue = isLoadingDelegate
        val errorMessageDelegateValue = errorMessageDelegate
        val authManagerValue = authManager
        val motorcyclesDelegateValue = motorcyclesDelegate
        val contextValue = context
        // A null key makes the lazy list key rows by position, so a row's remembered state follows
        // its index rather than its motorcycle.
        val key: ((Int) -> Any)? = null
        // Every motorcycle maps to null, so all rows share one content type.
        val contentType: (Motorcycle) -> Any? = { null }
        // The content type of each index is taken from the motorcycle at that index
        val itemContentType: (Int) -> Any? = { index -> contentType(items[index]) }
        lazyColumn.items(
            count = items.size,
            key = key,
            contentType = itemContentType,
            itemContent = { motorcycleIndex ->
                val motorcycle = items[motorcycleIndex]
                MotorcycleItem(
                    motorcycle = motorcycle,
                    index = motorcycleIndex,
                    onClick = { onMotorcycleClickValue(motorcycle) },
                    onMileageUpdate = { motorcycleId, newMileage ->
                        updateMotorcycleMileage(
                            motorcycleId,
                            newMileage,
                            coroutineScopeValue,
                            apiClientValue,
                            isLoadingDelegateValue,
                            errorMessageDelegateValue,
                            authManagerValue,
                            motorcyclesDelegateValue,
                            contextValue
                        )
                    },
                    context = contextValue
                )
            }
        )
    }
}
