package eu.velvira.ui.screens.map

/**
 * Passes only the route's id to the download callback.
 */
internal class RouteDownloadAction(
    private val onDownloadRoute: (String) -> Unit,
    private val route: RouteInfo,
) : Function0<Unit> {
    override fun invoke() {
        onDownloadRoute(route.id)
    }
}
