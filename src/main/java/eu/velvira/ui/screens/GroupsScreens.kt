/*
 * Shows groups in two places: a tabbed list of all groups and of the user's groups, and one
 * group's detail with its members and a join or leave button. Both screens take their
 * GroupsManager from getInstance with the current context. The list hands loading to
 * LoadGroupsAction together with its tab, loading, error and list states. The detail screen loads
 * through a local load function, which it calls again after each join or leave.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.api.Group
import eu.velvira.api.GroupDetail
import eu.velvira.api.GroupMember
import eu.velvira.components.EmptyStates
import eu.velvira.components.SkeletonList
import eu.velvira.components.SkeletonType
import eu.velvira.managers.GroupsManager
import kotlinx.coroutines.launch

/** The Groups tab: all groups and my groups (LoadGroupsAction), + creates one. */
@Composable
fun GroupsListScreen(onNavigateToCreate: () -> Unit, onGroupClick: (String) -> Unit, onDiscover: () -> Unit = {}) {
    val groupsManager = GroupsManager.getInstance(LocalContext.current)
    val scope = rememberCoroutineScope()
    // 0 is All Groups and 1 is My Groups.
    val selectedTab = remember { mutableStateOf(0) }
    val allGroups = remember { mutableStateOf<List<Group>>(emptyList()) }
    val myGroups = remember { mutableStateOf<List<Group>>(emptyList()) }
    // Starts true so the skeleton shows before the first load.
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on the tab, so switching tabs reruns it. LoadGroupsAction builds the action and the
    // trailing () runs it at once, with both lists and both flags passed in as states.
    LaunchedEffect(selectedTab.value) { LoadGroupsAction(scope, groupsManager, isLoading, error, selectedTab, allGroups, myGroups)() }
    Scaffold(floatingActionButton = {
        FloatingActionButton(onClick = onNavigateToCreate) { Icon(Icons.Default.Add, contentDescription = "Create Group") }
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.value) {
                Tab(selected = selectedTab.value == 0, onClick = { selectedTab.value = 0 }, text = { Text("All Groups") })
                Tab(selected = selectedTab.value == 1, onClick = { selectedTab.value = 1 }, text = { Text("My Groups") })
            }
            // Both lists stay in memory, and the tab only picks which one is shown.
            val shown = if (selectedTab.value == 0) allGroups.value else myGroups.value
            // Order matters: loading hides an error, and an error hides the list even when it has
            // rows.
            when {
                isLoading.value -> SkeletonList(5, SkeletonType.Card)
                error.value != null -> Text(error.value!!, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                shown.isEmpty() -> EmptyStates.NoGroups(onNavigateToCreate)
                else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // All Groups go through GroupsListContent, applied to this list scope. My
                    // Groups use MyGroupsTabItemContent by index, and its click passes the group's
                    // id on.
                    if (selectedTab.value == 0) GroupsListContent(shown, onGroupClick)(this)
                    else items(shown.size, itemContent = MyGroupsTabItemContent(shown) { onGroupClick(it.id) })
                }
            }
        }
    }
}

/** group_detail/{id}: a group, its members, and joining or leaving it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupDetailScreen(groupId: String, onNavigateBack: () -> Unit) {
    val groupsManager = GroupsManager.getInstance(LocalContext.current)
    val scope = rememberCoroutineScope()
    val group = remember { mutableStateOf<GroupDetail?>(null) }
    val members = remember { mutableStateOf<List<GroupMember>>(emptyList()) }
    val message = remember { mutableStateOf<String?>(null) }
    // Loads the detail first, then the members. Both run even if the first fails, and if both fail
    // the members error is the one left showing.
    suspend fun load() {
        groupsManager.getGroupDetail(groupId).onSuccess { group.value = it }.onFailure { message.value = it.message }
        groupsManager.getGroupMembers(groupId).onSuccess { members.value = it }.onFailure { message.value = it.message }
    }
    LaunchedEffect(groupId) { load() }
    Scaffold(topBar = {
        TopAppBar(title = { Text(group.value?.name ?: "Group") }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        })
    }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            message.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            group.value?.let { g ->
                item { Text(g.description, style = MaterialTheme.typography.bodyLarge) }
                // A null creator name leaves the line ending in "created by ".
                item { Text("${g.groupType} • ${g.memberCount} members • created by ${g.creatorName ?: ""}", style = MaterialTheme.typography.bodySmall) }
                item {
                    // Each tap clears the message, calls join or leave, then reloads whatever the
                    // result, so isMember and the member count come from the server. A failed call
                    // leaves its message unless the reload's own failure replaces it.
                    if (g.isMember) OutlinedButton(onClick = { scope.launch { message.value = null; groupsManager.leaveGroup(groupId).onFailure { message.value = it.message }; load() } }, Modifier.fillMaxWidth()) { Text("Leave Group") }
                    else Button(onClick = { scope.launch { message.value = null; groupsManager.joinGroup(groupId).onFailure { message.value = it.message }; load() } }, Modifier.fillMaxWidth()) { Text("Join Group") }
                }
            }
            // The Members heading shows even before the detail has loaded.
            item { Text("Members", style = MaterialTheme.typography.titleMedium) }
            // Keyed by member id, so member ids must be unique.
            items(members.value, key = { it.id }) { m ->
                ListItem(headlineContent = { Text(m.displayName ?: m.username) }, supportingContent = { Text(m.role) })
            }
        }
    }
}
