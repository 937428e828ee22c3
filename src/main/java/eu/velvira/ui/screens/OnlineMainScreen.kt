/*
 * Renders the signed-in social area as a top app bar above a scrollable row of eight tabs, with
 * the body chosen by the selected tab index. One remembered integer, selectedTab, is read by the
 * tab row and by the `when` below, and is written both by tab clicks and by callbacks that child
 * screens invoke. The login state collected from AuthManager decides whether the body is a login
 * prompt or the tab content. The tab row stays visible either way, so a tab picked while logged
 * out is the one shown once the flow reports a login.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import eu.velvira.auth.AuthManager

/**
 * Every route change goes through the single NavController passed in, so this screen pushes
 * destinations but never pops itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnlineMainScreen(navController: NavController) {
    // Because this uses remember and not rememberSaveable, the index survives recomposition but
    // not a configuration change, such as a rotation, which returns to the Profile tab at 0.
    var selectedTab by remember { mutableStateOf(0) }
    // Positions here must match the `when` branches below. Tapping "Messages" sets index 4, which
    // renders ConversationsListScreen, so reordering this list without reordering the branches
    // shows the wrong content.
    val tabTitles = listOf("Profile", "Friends", "Groups", "Events", "Messages", "Forum", "Leaderboard", "News")

    // collectAsState subscribes to the flow, so each emitted value recomposes this screen and
    // swaps between the login prompt and the tab content without navigating.
    val isLoggedIn by AuthManager.isLoggedIn.collectAsState()
    
    // Unread notifications count
    val unreadCount by remember { mutableStateOf(3) }

    // The paddingValues passed to the content lambda cover the height of the top bar plus the tab
    // row, and applying them keeps the body from drawing underneath both.
    Scaffold(
        topBar = {
            Column {
                // Top bar with title and actions
                TopAppBar(
                    title = { },
                    actions = { TopBarActions(unreadCount, navController) }
                )
                
                // Scrollable Tabs
                ScrollableTabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = MaterialTheme.colorScheme.surface,
                    edgePadding = 8.dp,
                    divider = { }
                ) {
                    // The index from forEachIndexed is both the selection test and the value
                    // stored on click, so the tab row and the `when` share one numbering.
                    tabTitles.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = { selectedTab = index },
                            text = { Text(title) }
                        )
                    }
                }
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // While logged out the prompt replaces every tab's body. Its login action pushes the
            // LOGIN route, and its dismiss action does nothing, leaving the prompt in place.
            if (!isLoggedIn) {
                // Show login prompt
                LoginRequiredScreen(
                    title = "Online Features",
                    message = "Login to access social features, friends, groups, events, and messaging",
                    onLoginClick = {
                        navController.navigate(Routes.LOGIN)
                    },
                    onDismiss = { /* Just close */ }
                )
            } else {
                // Show tab content based on selected tab
                when (selectedTab) {
                    // Callbacks that assign selectedTab switch tabs in place and add no back stack
                    // entry. Those that call navigate() push a new destination above this screen,
                    // but for the gear, which opens the Settings tab as the bottom bar does.
                    0 -> ProfileScreen(
                        onNavigateToChat = { navController.navigate(Routes.SHOUTBOX) },
                        onNavigateToSettings = {
                            navController.navigate(Routes.SETTINGS) {
                                // Pops every entry above the graph's start destination and saves
                                // their state, so the Settings entry is placed directly above the
                                // start destination rather than on top of this screen.
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                // If Settings is already on top, it is reused instead of pushing a
                                // second copy, and any state saved for it earlier is restored.
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        onNavigateToForum = { navController.navigate(Routes.MY_POSTS) },
                        onNavigateToRoutes = { navController.navigate("routes_discovery") },
                        onNavigateToFriends = { selectedTab = 1 },
                        onNavigateToGroups = { selectedTab = 2 },
                        onNavigateToEvents = { selectedTab = 3 },
                        onNavigateToNews = { selectedTab = 7 },
                        onNavigateToLogin = { selectedTab = 0 },
                        onNavigateToMyMotorcycleGarage = { navController.navigate("vehicle_garage") },
                        onNavigateToFuelLog = { navController.navigate("fuel_log") },
                        onNavigateToHazardReport = { navController.navigate("hazard_report") },
                        onNavigateToOBD2 = { navController.navigate("obd2_dashboard") },
                        onNavigateToStatistics = { navController.navigate("statistics") },
                        onNavigateToLiveRider = { navController.navigate("live_rider_settings") },
                        onNavigateToAchievements = { navController.navigate("achievements") },
                        onNavigateToMediaGallery = { navController.navigate("media_gallery") },
                        authManager = AuthManager
                    )
                    // Friend and chat callbacks receive a user id and build the route from it with
                    // the Routes helpers, while the remaining callbacks push fixed routes.
                    1 -> FriendsListScreen(
                        onNavigateToSearch = { navController.navigate("search_users") },
                        onNavigateToReceived = { navController.navigate(Routes.FRIEND_REQUESTS_RECEIVED) },
                        onNavigateToSent = { navController.navigate(Routes.FRIEND_REQUESTS_SENT) },
                        onNavigateToFriends = { navController.navigate(Routes.FRIENDS_LIST) },
                        onFriendClick = { friendUserId -> navController.navigate(Routes.userProfile(friendUserId)) },
                        onChat = { userId ->
                            navController.navigate(Routes.chat(userId))
                        }
                    )
                    // Group clicks pass the group id to Routes.groupDetail to form the destination
                    // route.
                    2 -> GroupsListScreen(
                        onNavigateToCreate = { navController.navigate("create_group") },
                        onGroupClick = { groupId -> navController.navigate(Routes.groupDetail(groupId)) },
                        onDiscover = { navController.navigate(Routes.DISCOVER_GROUPS) }
                    )
                    // This branch follows the same pattern as the groups branch, with event ids
                    // passed to Routes.eventDetail.
                    3 -> EventsListScreen(
                        onNavigateToCreate = { navController.navigate("create_event") },
                        onEventClick = { eventId -> navController.navigate(Routes.eventDetail(eventId)) },
                        onDiscover = { navController.navigate(Routes.DISCOVER_EVENTS) }
                    )
                    // Only the friends callback stays inside this screen by setting selectedTab to
                    // 1. onBack pushes HOME as a new entry instead of popping, so the system back
                    // button can return here afterwards.
                    4 -> ConversationsListScreen(
                        onNavigateToFriendsTab = { selectedTab = 1 },
                        onConversationClick = { userId ->
                            navController.navigate(Routes.chat(userId))
                        },
                        onStartChat = { userId ->
                            navController.navigate(Routes.chat(userId))
                        },
                        onBack = { navController.navigate(Routes.HOME) }
                    )
                    // The back action here does not touch the back stack; it only switches to the
                    // Profile tab. A topic route needs both the board id and the topic id.
                    5 -> ForumScreen(
                        onBackClick = { selectedTab = 0 },
                        onCreateThread = { navController.navigate("create_thread") },
                        onTopicClick = { boardId, topicId ->
                            navController.navigate(Routes.forumTopic(boardId, topicId))
                        }
                    )
                    // As with Forum, back only resets selectedTab to 0.
                    6 -> LeaderboardScreen(
                        onBackClick = { selectedTab = 0 }
                    )
                    // The last index, 7, is also the target of ProfileScreen's news callback. No
                    // `else` branch is needed, because every assignment in this file stays within
                    // 0 to 7.
                    7 -> NewsListScreen(
                        onBackClick = { selectedTab = 0 }
                    )
                }
            }
        }
    }
}
