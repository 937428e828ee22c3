/*
 * Tab click handler that records its index as the selected tab, then calls the callback mapped to
 * that index.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal data class FeedTabClick(
    private val index: Int,
    private val onNews: () -> Unit,
    private val onEvents: () -> Unit,
    private val onForum: () -> Unit,
    private val onLeaderboard: () -> Unit,
    private val selectedTab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = index
        // Only indices 1 to 4 have callbacks; any other index, such as 0, only updates the
        // selection.
        when (index) {
            1 -> onNews()
            2 -> onEvents()
            3 -> onForum()
            4 -> onLeaderboard()
        }
    }
}
