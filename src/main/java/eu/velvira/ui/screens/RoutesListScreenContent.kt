/*
 * Renders the body of the routes list screen from state holders that the caller owns: a skeleton
 * while loading, an error message with a retry button, an empty state, or a scrolling list of
 * route cards. The retry and empty-state actions both pass the same six state holders to
 * loadRoutesList, so any reload writes back into what this composable reads. Each list item asks
 * for confirmation before calling RouteManager.deleteRoute in the caller's scope. It removes the
 * route from the shared list only when that call succeeds.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.api.RouteInfo
import eu.velvira.components.EmptyStates
import eu.velvira.components.SkeletonList
import eu.velvira.components.SkeletonType
import eu.velvira.tracking.RouteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Label for the retry button in the error branch. It is kept apart so it can be passed as the
 * button's content lambda.
 */
@Composable
        private fun retryButtonContent() {
                Text("Încearcă din nou")
              }
/**
 * Builds the retry click handler. It forwards the screen's own state holders rather than their
 * values, so loadRoutesList updates the same objects this screen observes.
 */
private fun onRetryClick(
    scope: CoroutineScope,
    routeManager: RouteManager,
    isRefreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    routes: MutableState<List<RouteInfo>>,
    isLoading: MutableState<Boolean>
): () -> Unit = {
                      loadRoutesList(scope, routeManager, isRefreshing, error, routes, isLoading)
                    }
/**
 * Does the same as onRetryClick, but for the empty-state action, so an empty list triggers a
 * normal reload.
 */
private fun onEmptyRoutesRefresh(
    scope: CoroutineScope,
    routeManager: RouteManager,
    isRefreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    routes: MutableState<List<RouteInfo>>,
    isLoading: MutableState<Boolean>
): () -> Unit = {
                    loadRoutesList(scope, routeManager, isRefreshing, error, routes, isLoading)
                  }
// Each route card keeps its own delete confirmation state
private fun routesListItems(
    routes: MutableState<List<RouteInfo>>,
    onNavigateToRouteDetail: (String) -> Unit,
    scope: CoroutineScope,
    routeManager: RouteManager
): LazyListScope.() -> Unit = {
                  items(routes.value, key = { it.id }) { route ->
                    var showDeleteConfirm by remember { mutableStateOf<String?>(null) }
                    // The remembered value holds a route id rather than a boolean, and the dialog
                    // shows only when it matches this item's id. Tapping delete on the card stores
                    // the id, and every way of closing the dialog resets it to null.
                    if (showDeleteConfirm == route.id) {
                      AlertDialog(
                        onDismissRequest = { showDeleteConfirm = null },
                        title = { Text("Șterge traseul?") },
                        text = { Text("Ești sigur că vrei să ștergi traseul '${route.name}'? Această acțiune nu poate fi anulată.") },
                        confirmButton = {
                          TextButton(
                            onClick = {
                              scope.launch {
                                // The try block covers exceptions thrown by deleteRoute itself,
                                // while onFailure covers a failed Result. Either way the dialog
                                // closes and the list is left as it was.
                                try {
                                  // The dialog stays on screen until this call finishes in the
                                  // launched coroutine.
                                  routeManager.deleteRoute(route.id).onSuccess {
                                    // This drops every entry with the same id. LazyColumn needs
                                    // unique keys anyway, so at most one entry is expected.
                                    routes.value = routes.value.filter { it.id != route.id }
                                    showDeleteConfirm = null
                                  }.onFailure {
                                    // A failed delete only closes the dialog and shows no message
                                    // to the user.
                                    showDeleteConfirm = null
                                  }
                                } catch (e: Exception) {
                                  showDeleteConfirm = null
                                }
                              }
                            },
                            colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                          ) {
                            Text("Șterge")
                          }
                        },
                        dismissButton = {
                          TextButton(onClick = { showDeleteConfirm = null }) {
                            Text("Anulează")
                          }
                        }
                      )
                    }
                    
                    // The card draws below any open dialog's trigger. Its click navigates with the
                    // route id, and its delete action only opens the confirmation above.
                    RouteCard(
                      route = route,
                      onClick = { onNavigateToRouteDetail(route.id) },
                      onDelete = { showDeleteConfirm = route.id }
                    )
                  }
                }

@Composable
internal fun RoutesListScreenContent(
  padding: PaddingValues,
  isLoading: MutableState<Boolean>,
  error: MutableState<String?>,
  scope: CoroutineScope,
  routeManager: RouteManager,
  isRefreshing: MutableState<Boolean>,
  routes: MutableState<List<RouteInfo>>,
  onNavigateToRouteDetail: (String) -> Unit
) {
  // Branch order sets the priority. For example, when isLoading is true and error is also set, the
  // skeleton is shown. An error hides the empty state, and the list appears only when all three
  // checks fail.
  when {
    isLoading.value -> {
      // Shows six card-shaped placeholders while the real list loads.
      SkeletonList(count = 6, type = SkeletonType.Card)
    }
    error.value != null -> {
      Box(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentAlignment = Alignment.Center
      ) {
        Column(
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalArrangement = Arrangement.Top
        ) {
          // This branch is reached only when the check above found error.value non-null, which is
          // what the !! relies on.
          Text(
            text = error.value!!,
            color = MaterialTheme.colorScheme.error
          )
          Spacer(modifier = Modifier.height(8.dp))
          Button(
            onClick = onRetryClick(scope, routeManager, isRefreshing, error, routes, isLoading),
            content = { retryButtonContent() }
          )
        }
      }
    }
    routes.value.isEmpty() -> {
      EmptyStates.NoRoutes(
        onDiscover = onEmptyRoutesRefresh(scope, routeManager, isRefreshing, error, routes, isLoading)
      )
    }
    else -> {
      // The outer scaffold padding is applied first, then 16dp of content padding, with 12dp
      // between cards. Items are keyed by route id, so each card's remembered dialog state follows
      // its route.
      LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = routesListItems(routes, onNavigateToRouteDetail, scope, routeManager)
      )
    }
  }
}
