/*
 * Renders each group as a clickable card in a lazy list, passing the clicked group's id to the
 * navigation callback.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import eu.velvira.api.Group

internal class GroupsListContent(
	private val displayGroups: List<Group>,
	private val onNavigateToGroupDetail: (String) -> Unit
) : (LazyListScope) -> Unit {
	override fun invoke(lazyColumn: LazyListScope) {
		// With no key, items are tracked by index, and every item's content type is null.
		lazyColumn.items(
			count = displayGroups.size,
			key = null,
			contentType = KeyAtIndex({ null }, displayGroups)
		) { index ->
			val group = displayGroups[index]
			val onClick = remember(group, onNavigateToGroupDetail) {
				{ onNavigateToGroupDetail(group.id) }
			}
			GroupCard(
				group = group,
				onClick = onClick
			)
		}
	}
}
