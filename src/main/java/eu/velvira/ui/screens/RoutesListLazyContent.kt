package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import eu.velvira.api.RouteInfo
import eu.velvira.tracking.RouteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the routes `LazyColumn`: one [RouteListCard] per route.
 *
 * @param routesState The hoisted state holding the route list.
 * @param onNavigateToRouteDetail Callback to navigate to the route detail view by id.
 * @param scope CoroutineScope used to launch the route refresh coroutine.
 * @param routeManager RouteManager used to refresh a route.
 */
internal class RoutesListLazyContent(
    private val routesState: MutableState<List<RouteInfo>>,
    private val onNavigateToRouteDetail: (String) -> Unit,
    private val scope: CoroutineScope,
    private val routeManager: RouteManager
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        // Refreshes assign a new list to the state rather than mutating this one.
        val routes = routesState.value
        // Items have no key, so they are identified by position.
        lazyListScope.items(items = routes) { route ->
            RouteListCard(
                route = route,
                onRouteDetailClick = { onNavigateToRouteDetail(route.id) },
                onRefreshRoute = {
                    scope.launch {
                        // A failed Result is only logged and leaves the list unchanged.
                        val refreshResult: Result<RouteInfo> =
                            routeManager.updateRouteData(route.id)
                        // Reads the list as it is when the refresh ends, not the captured routes,
                        // so changes made while the request was running are kept.
                        refreshResult.onSuccess { refreshedRoute ->
                            routesState.value =
                                routesState.value.map { existingRoute ->
                                    if (existingRoute.id == refreshedRoute.id) {
                                        // Every entry with this id is replaced, and a route
                                        // removed in the meantime is not added back.
                                        refreshedRoute
                                    } else existingRoute
                                }
                        }.onFailure { error ->
                            println("Errore refresh rotta: ${error.message}")
                        }
                    }
                }
            )
        }
    }
}
