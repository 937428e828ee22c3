/*
 * Tab click handler for tabs 5 to 8 that stores its index as the selected tab, then calls that
 * tab's callback.
 */
package eu.velvira.ui.screens.online

import androidx.compose.runtime.MutableState

internal data class SocialTabClick(
    private val actualIndex: Int,
    private val onActivityFeed: () -> Unit,
    private val onMessages: () -> Unit,
    private val onFriends: () -> Unit,
    private val onGroups: () -> Unit,
    private val selectedTab: MutableState<Int>,
) : () -> Unit {
    /**
     * The selection is written before the callback runs, and any index outside 5 to 8 only changes
     * the selection.
     */
    override fun invoke() {
        selectedTab.value = actualIndex
        when (actualIndex.toInt()) {
            5 -> onActivityFeed()
            6 -> onMessages()
            7 -> onFriends()
            8 -> onGroups()
        }
    }
}
