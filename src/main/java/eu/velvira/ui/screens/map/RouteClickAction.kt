/*
 * Wraps a click so the callback receives the route's name.
 */
package eu.velvira.ui.screens.map

internal class RouteClickAction(
    private val onRouteClick: (String) -> Unit,
    private val route: RouteInfo,
) : Function0<Unit> {
    override fun invoke() {
        onRouteClick(route.name)
    }
}
