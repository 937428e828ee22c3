/*
 * Records the chosen tab's index as the selected tab, then calls the navigation callback for that
 * index.
 */
package eu.velvira.ui.screens.map

import androidx.compose.runtime.MutableState

class TabSelectAction(
    private val index: Int,
    private val onNavigateToRoutes: () -> Unit,
    private val onNavigateToPOIs: () -> Unit,
    private val onNavigateToHazards: () -> Unit,
    private val onNavigateToGroups: () -> Unit,
    private val selectedTab: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The index is stored before the when, so an index outside 0 to 3, such as 4, still
        // changes the selection but navigates nowhere.
        selectedTab.value = index
        when (index) {
            0 -> { onNavigateToRoutes() }
            1 -> { onNavigateToPOIs() }
            2 -> { onNavigateToHazards() }
            3 -> { onNavigateToGroups() }
        }
    }
}
