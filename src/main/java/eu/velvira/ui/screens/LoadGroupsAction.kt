/*
 * Loads groups for the selected tab in a coroutine, and publishes the result, any error message
 * and a loading flag through shared Compose state.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.api.Group
import eu.velvira.managers.GroupsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadGroupsAction(
	private val scope: CoroutineScope,
	private val groupsManager: GroupsManager,
	private val isLoading: MutableState<Boolean>,
	private val error: MutableState<String?>,
	private val selectedTab: MutableState<Int>,
	private val allGroups: MutableState<List<Group>>,
	private val myGroups: MutableState<List<Group>>
) : () -> Unit {
	override fun invoke() {
		scope.launch {
			isLoading.value = true
			error.value = null

			// Tab 0 fills allGroups; any other index, such as 1, fills myGroups, so the list not
			// shown keeps its old contents.
			when (selectedTab.value) {
				0 -> groupsManager.getGroupsList()
					.onSuccess { allGroups.value = it }
					.onFailure { error.value = it.message }

				else -> groupsManager.getMyGroups()
					.onSuccess { myGroups.value = it }
					.onFailure { error.value = it.message }
			}

			isLoading.value = false
		}
	}
}
