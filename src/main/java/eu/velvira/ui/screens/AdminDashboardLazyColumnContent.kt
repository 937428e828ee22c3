/*
 * Builds the rows of the admin dashboard list by serving as the content lambda that a lazy column
 * calls with its LazyListScope. Every call adds a header, overview, stats and tab selector item,
 * then one more item chosen by the selected tab index. The class reads and writes MutableState
 * objects owned by the caller, so changing the tab or the loaded dashboard changes what the next
 * call emits. The quick actions buttons launch coroutines on the given scope that fetch the
 * dashboard through AdminManager, set isLoading around the request, and replace dashboardData only
 * on a successful answer.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.velvira.api.AdminDashboard
import eu.velvira.managers.AdminManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; each constructor argument is shared with the hosting screen, which
 * also sees the writes made here.
 */
internal class AdminDashboardLazyColumnContent(
    private val dashboardData: MutableState<AdminDashboard?>,
    private val selectedTab: MutableState<Int>,
    private val scope: CoroutineScope,
    private val adminManager: AdminManager,
    private val isLoading: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        val lazyColumn = listScope
        lazyColumn.item { DashboardHeaderItem() }
        lazyColumn.item { dashboardOverviewItem(dashboardData) }
        lazyColumn.item { dashboardStatsItem(dashboardData) }
        lazyColumn.item { selectedTabItem(selectedTab) }
        // Only indices 0, 1 and 2 add a fifth item; any other value, say 3, leaves the list at the
        // four common items.
        when (selectedTab.value) {
            0 -> {
                lazyColumn.item { dashboardTab0Item(dashboardData, scope) }
            }
            1 -> {
                lazyColumn.item { dashboardTab1Item(dashboardData, scope) }
            }
            2 -> {
                // Quick actions tab
                lazyColumn.item {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "Quick Actions",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.height(8.dp))
                            Button(
                                onClick = quickActionOneClick(scope),
                                modifier = Modifier.fillMaxWidth()
                            ) { QuickActionOneContent(dashboardData) }
                            // The refresh runs inside a coroutine launched on scope, so the click
                            // handler returns at once while the request is pending.
                            Button(onClick = { scope.launch { refreshDashboard() } }, modifier = Modifier.fillMaxWidth()) { Text("Refresh Dashboard Data") }
                            OutlinedButton(
                                onClick = {
                                    scope.launch {
                                        // Repeats the refresh steps inline: isLoading stays true
                                        // for the whole request, and a null or unsuccessful answer
                                        // keeps the dashboard already shown.
                                        isLoading.value = true
                                        val dashboard = adminManager.getAdminDashboard()
                                        if (dashboard != null && dashboard.success) {
                                            dashboardData.value = dashboard.dashboard
                                        }
                                        isLoading.value = false
                                    }
                                },
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("System Health Check") }
                        }
                    }
                }
            }
        }
    }

    /** Loads the dashboard's counts again. */
    private suspend fun refreshDashboard() {
        isLoading.value = true
        // A null result or success false skips the assignment, so the earlier dashboardData stays
        // in place.
        adminManager.getAdminDashboard()?.takeIf { it.success }?.let { dashboardData.value = it.dashboard }
        isLoading.value = false
    }
}
