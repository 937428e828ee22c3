/*
 * Renders each lazy-list index as a GroupCard for that group, wired to the click callback.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import eu.velvira.api.Group

// Item content for the "my groups" list: one GroupCard per group.
internal class MyGroupsTabItemContent(
    private val items: List<Group>,
    private val onGroupClick: (Group) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within items.
        val group = items[index]
        // Reuses the click lambda across recompositions until the group or callback changes.
        val click = remember(group, onGroupClick) { { onGroupClick(group) } }
        GroupCard(group, true, true, click, {})
    }
}
