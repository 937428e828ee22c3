/*
 * Shows the friends screen as a tab row above a body that switches between loading placeholders,
 * an error with a retry button, an empty state and a scrollable list of friend cards. The class
 * holds no state of its own. Every MutableState comes from the caller, so reading their values
 * here makes this content recompose when they change. Navigation goes out through the callbacks,
 * while the card's more action writes friendToRemove and showRemoveDialog back for the caller's
 * removal dialog.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.api.FriendInfo
import eu.velvira.components.EmptyStates
import eu.velvira.components.SkeletonList
import eu.velvira.components.SkeletonType
import eu.velvira.managers.FriendsManager
import kotlinx.coroutines.CoroutineScope

internal class FriendsListScreenContent(
    private val padding: PaddingValues,
    private val onNavigateToSearch: () -> Unit,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val onNavigateToPrivateMessage: (String) -> Unit,
    private val selectedTab: MutableState<Int>,
    private val onNavigateToRequests: () -> Unit,
    private val onNavigateToBlocked: () -> Unit,
    private val friends: MutableState<List<FriendInfo>>,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val scope: CoroutineScope,
    private val friendsManager: FriendsManager,
    private val isRefreshing: MutableState<Boolean>,
    private val friendToRemove: MutableState<FriendInfo?>,
    private val showRemoveDialog: MutableState<Boolean>,
) {
    /**
     * The invoke operator lets a built instance be called like a composable, as in
     * FriendsListScreenContent(...)(). State is read inside it rather than in the constructor, so
     * the snapshot reads register with the current composition.
     */
    @Composable
    operator fun invoke() {
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The tab indicator follows selectedTab.value. The tab content gets that same state
            // together with friends, plus the two navigation callbacks for the other tabs.
            TabRow(
                selectedTabIndex = selectedTab.value,
                tabs = {
                    FriendsTabRowContent(onNavigateToRequests, onNavigateToBlocked, selectedTab, friends)()
                },
            )
            // Loading, then error, then empty list, otherwise the friend list
            when {
                isLoading.value -> {
                    // Loading is checked first, so while it is true any old error or list stays
                    // hidden behind eight list-item placeholder rows.
                    SkeletonList(8, SkeletonType.ListItem)
                }
                error.value != null -> {
                    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The !! relies on the branch condition just above it. That condition
                            // is read in the same composition pass, so error is not null here.
                            Text(text = error.value!!, color = MaterialTheme.colorScheme.error)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Retries loading the friend list
                            Button(
                                onClick = FriendsRetryAction(scope, friendsManager, isRefreshing, error, friends, isLoading),
                                content = { Text("Retry") },
                            )
                        }
                    }
                }
                // This branch is reached only when the screen is not loading and there is no
                // error. The empty state gets the search callback so the user has a way to go and
                // find friends.
                friends.value.isEmpty() -> {
                    EmptyStates.NoFriends(onNavigateToSearch)
                }
                else -> {
                    // Inside the Column, fillMaxSize takes the height left below the tab row. The
                    // list adds 16 dp of padding around its content and leaves 8 dp between cards.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Id keys keep each row's state tied to its friend when the list
                        // changes; Compose rejects duplicate keys, so the id must be unique. The
                        // more action sets friendToRemove before showing the dialog, so the dialog
                        // has its target when it opens.
                        items(friends.value, key = { it.id }) { friend ->
                            FriendCard(
                                friend,
                                onClick = {
                                    onNavigateToUserProfile(friend.id)
                                },
                                onMessageClick = {
                                    onNavigateToPrivateMessage(friend.id)
                                },
                                onMoreClick = {
                                    friendToRemove.value = friend
                                    showRemoveDialog.value = true
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
