/*
 * Registers every destination of the app's main navigation host on a NavGraphBuilder and wires
 * each screen's callbacks to navigate or popBackStack calls on one NavHostController. The public
 * extension turns the caller's ride and intercom flags, with their setters, into MutableState
 * adapters. It passes these and the controller to a private function object, and that object's
 * invoke adds the composable entries. A flag written inside a destination updates a local Compose
 * state and also calls the caller's setter, so the destinations and MainApp both see the change.
 * Routes ending in "{id}" read the id from the entry's arguments and fall back to an empty string.
 */
package eu.velvira

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import eu.velvira.auth.AuthManager
import eu.velvira.ui.screens.AchievementDetailScreen
import eu.velvira.ui.screens.AchievementsScreen
import eu.velvira.ui.screens.ActivityFeedScreen
import eu.velvira.ui.screens.ChallengesScreen
import eu.velvira.ui.screens.ConversationsListScreen
import eu.velvira.ui.screens.CreateGroupScreen
import eu.velvira.ui.screens.FriendRequestsScreen
import eu.velvira.ui.screens.FriendsListScreen
import eu.velvira.ui.screens.GroupDetailScreen
import eu.velvira.ui.screens.GroupsListScreen
import eu.velvira.ui.screens.LeaderboardDetailScreen
import eu.velvira.ui.screens.LeaderboardScreen
import eu.velvira.ui.screens.LiveRiderSettingsScreen
import eu.velvira.ui.screens.LiveRidersMapScreen
import eu.velvira.ui.screens.MediaGalleryScreen
import eu.velvira.ui.screens.MediaUploadScreen
import eu.velvira.ui.screens.PhotoViewerScreen
import eu.velvira.ui.screens.VideoPlayerScreen
import eu.velvira.ui.screens.CreateGroupRideScreen
import eu.velvira.ui.screens.GroupRideDetailScreen
import eu.velvira.ui.screens.GroupRidesListScreen
import eu.velvira.ui.screens.NewsScreen
import eu.velvira.ui.screens.NotificationsScreen
import eu.velvira.ui.screens.POIsScreen
import eu.velvira.ui.screens.PoiDetailScreen
import eu.velvira.ui.screens.PrivateMessageScreen
import eu.velvira.ui.screens.ProfileEditScreen
import eu.velvira.ui.screens.PublicChatScreen
import eu.velvira.ui.screens.Routes
import eu.velvira.ui.screens.SearchUsersScreen
import eu.velvira.ui.screens.UserProfileDetailScreen
import eu.velvira.ui.screens.admin.AdminDashboardScreen
import eu.velvira.ui.screens.RouteDetailScreen
import eu.velvira.ui.screens.RouteEditorScreen
import eu.velvira.ui.screens.RoutesListScreen
import eu.velvira.ui.screens.map.HazardListScreen
import eu.velvira.ui.screens.map.HazardReportScreen
import eu.velvira.ui.screens.map.RoutesDiscoveryScreen
import eu.velvira.ui.screens.auth.LoginScreen
import eu.velvira.ui.screens.auth.RegisterScreen
import eu.velvira.ui.screens.trips.IntercomHomeScreen
import kotlinx.coroutines.launch

/**
 * MainApp's form of the graph: each flag as its value and a setter. The destinations get them as
 * MutableStates that MainApp's setters follow.
 */
fun NavGraphBuilder.mainAppNavGraph(
    navController: NavHostController,
    isRideActive: Boolean,
    setRideActive: (Boolean) -> Unit,
    isIntercomActive: Boolean,
    setIntercomActive: (Boolean) -> Unit
) = MainAppNavGraph(navController, flag(isRideActive, setRideActive), flag(isIntercomActive, setIntercomActive))(this)

/**
 * Adapts a plain value and setter into a MutableState. Reads come from a local snapshot state, so
 * composables that read value recompose when it changes. Each write updates that state first and
 * then calls set. Example: flag(false, set) followed by value = true leaves the state at true and
 * calls set(true). Reading never calls set. The initial value is copied once per call of flag, so
 * a change the caller makes without going through this setter reaches the destinations only when
 * mainAppNavGraph runs again.
 */
private fun flag(initial: Boolean, set: (Boolean) -> Unit) = object : MutableState<Boolean> {
    // Holds the current flag value. mutableStateOf makes reads of it observed by Compose, and this
    // is what lets destinations reading isRideActive.value or isIntercomActive.value recompose.
    val state = mutableStateOf(initial)
    // The getter and setter both go through state. The setter also forwards to the caller's
    // callback, which keeps MainApp's copy in step with writes made here.
    override var value: Boolean
        get() = state.value
        set(value) { state.value = value; set(value) }
    // Supports destructuring as val (current, setCurrent) = flag, giving the value at the moment
    // of destructuring.
    override fun component1() = value
    // The destructured setter assigns through value, so it also forwards to the caller's callback
    // instead of only touching the local state.
    override fun component2(): (Boolean) -> Unit = { value = it }
}

/**
 * A function object with type (NavGraphBuilder) -> Unit, so mainAppNavGraph can build it and apply
 * it in one expression. The controller and both flags are captured by every destination lambda
 * registered in invoke, so all screens share one controller and one pair of flag states.
 */
private class MainAppNavGraph(
    private val navController: NavHostController,
    private val isRideActive: MutableState<Boolean>,
    private val isIntercomActive: MutableState<Boolean>
) : (androidx.navigation.NavGraphBuilder) -> Unit {
    /**
     * Adds each route as a composable entry. A route string must match the strings passed to
     * navigate exactly, including the "{id}" segment form. Otherwise navigate finds no destination
     * for it.
     */
    override fun invoke(navHost: androidx.navigation.NavGraphBuilder) {
        // Reads both flags' .value during composition, so the Rides tab recomposes when a ride or
        // intercom session starts or stops. Starting a ride sets the flag before navigating.
        // Joining the intercom also sets its flag before opening active_intercom, while
        // onNavigateToIntercom opens the same route without touching the flag.
        navHost.composable(Screen.RidesTab.route) {
            RidesHeaderTabNav(
                navController = navController,
                isRideActive = isRideActive.value,
                isIntercomActive = isIntercomActive.value,
                onStartRide = {
                    isRideActive.value = true
                    navController.navigate("ride_hud") {
                        // Removes the Rides tab entry and anything above it before ride_hud is
                        // pushed, so ride_hud takes the tab's place. Example: [RidesTab] becomes
                        // [ride_hud].
                        popUpTo(Screen.RidesTab.route) { inclusive = true }
                    }
                },
                onJoinIntercom = { isIntercomActive.value = true; navController.navigate("active_intercom") },
                onNavigateToStats = { navController.navigate("statistics") },
                onNavigateToTracks = { navController.navigate("tracks_list") },
                onNavigateToCreateRide = { navController.navigate("create_ride") },
                onNavigateToJoinRide = { navController.navigate("join_ride") },
                onNavigateToIntercom = { navController.navigate("active_intercom") },
                onNavigateToActiveRide = { navController.navigate("active_ride") },
                onNavigateToActiveRideTracking = { navController.navigate("active_ride_tracking") },
                onNavigateToIntercomHome = { navController.navigate("intercom_home") },
                onNavigateToTrackDetail = { navController.navigate("track_detail") }
            )
        }

        // === FULL SCREEN ROUTES (Οι σημαντικές οθόνες) ===
        // Ride & Intercom
        navHost.composable("active_ride_tracking") {
            // rideId is always the fixed value "active" here. Back and leave-group both just pop
            // this entry, and isRiding follows the shared ride flag.
            eu.velvira.ui.screens.ActiveRideTrackingScreen(
                rideId = "active",
                isRiding = isRideActive.value,
                onNavigateBack = { navController.popBackStack() },
                onLeaveGroup = { navController.popBackStack() }
            )
        }
        // Shares ActiveIntercomDestination with active_intercom, and passes the entry along so the
        // destination can read its arguments and saved state.
        navHost.composable("active_ride") { ActiveIntercomDestination(navController, it) }
        // Order matters in onJoinChannel. navigate runs first, so currentBackStackEntry is already
        // the new active_intercom entry when session_config and is_host are written. If they were
        // written before navigate, they would land on the intercom_home entry instead.
        navHost.composable("intercom_home") {
            // The session chosen goes to the active_intercom entry, which starts it.
            IntercomHomeScreen(
                onNavigateBack = { navController.popBackStack() },
                onJoinChannel = { config, isHost ->
                    navController.navigate("active_intercom")
                    navController.currentBackStackEntry?.savedStateHandle?.apply { set("session_config", config); set("is_host", isHost) }
                }
            )
        }
        // Reached from intercom_home, which fills session_config and is_host on this entry's
        // savedStateHandle. It is also reached from the Rides tab's join and intercom callbacks,
        // which set neither value, so the entry handed over may carry no session values.
        navHost.composable("active_intercom") { ActiveIntercomDestination(navController, it) }

        // Statistics & Tracks
        navHost.composable("statistics") { StatisticsRoute(navController)(this, it) }
        // Two call forms appear in this graph. X(navController)(this, it) passes the
        // AnimatedContentScope and the entry as arguments. with(X(navController)) { invoke(it) }
        // calls invoke with only the entry, inside X's scope. Either way a new route object is
        // built on each composition.
        navHost.composable("tracks_list") { with(TracksListComposable(navController)) { invoke(it) } }
        // The id comes from the "{id}" path segment; orEmpty turns a missing argument into "".
        // Example: "track_detail/12" gives trackId "12".
        navHost.composable("track_detail/{id}") {
            eu.velvira.ui.screens.TrackDetailScreen(
                trackId = it.arguments?.getString("id").orEmpty(),
                onBack = { navController.popBackStack() }
            )
        }

        // Create/Join Ride
        navHost.composable("create_ride") { with(CreateRideRoute(navController)) { invoke(it) } }
        // Shows SimpleScreen with the route name as its only input.
        navHost.composable("join_ride") {
            SimpleScreen("join_ride")
        }

        // Ride HUD Screen
        navHost.composable("ride_hud") {
            // The HUD took the Riders tab's place (onStartRide pops the tab), so leaving it opens the
            // tab again. Back keeps the ride recording; stop ends it and clears isRideActive.
            val toRidesTab = { navController.navigate(Screen.RidesTab.route) { popUpTo("ride_hud") { inclusive = true } } }
            // The HUD gets the controller as well as the two callbacks, so it can navigate on its
            // own besides the exits defined here.
            eu.velvira.ui.screens.RideHudScreen(
                navController = navController,
                onNavigateBack = toRidesTab,
                onStopTracking = {
                    isRideActive.value = false
                    toRidesTab()
                }
            )
        }

        // Routes & Map
        navHost.composable(Screen.MapTab.route) {
            // Each Map tab action pushes its destination on top of the tab, so back returns to the
            // tab.
            MapHeaderTabNav(
                navController = navController,
                onNavigateToRoutesDiscovery = { navController.navigate("routes_discovery") },
                onNavigateToPOIs = { navController.navigate("pois") },
                onNavigateToHazards = { navController.navigate("hazard_list") },
                onNavigateToLayerSettings = { navController.navigate("layer_settings") },
                onNavigateToGroupRides = { navController.navigate("group_rides_list") },
                onNavigateToLiveRiders = { navController.navigate("live_riders_map") },
                onNavigateToRouteEditor = { navController.navigate("route_editor") },
                onNavigateToHazardReport = { navController.navigate("hazard_report") }
            )
        }
        // The chosen routeId is inserted into the path as is, so it must be a single path segment
        // to match route_detail/{id}.
        navHost.composable("routes_discovery") {
            RoutesDiscoveryScreen(
                onNavigateToDetail = { routeId -> navController.navigate("route_detail/$routeId") },
                onNavigateToSaved = { navController.navigate("saved_routes") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // Example: "route_detail/42" gives routeId "42". A missing argument gives "" through the
        // elvis operator, the same result as orEmpty in the other routes.
        navHost.composable("route_detail/{id}") {
            RouteDetailScreen(routeId = it.arguments?.getString("id") ?: "", navController = navController)
        }
        // Reached from routes_discovery. A route opened here goes to the same route_detail/{id}
        // entry, and create opens route_editor.
        navHost.composable("saved_routes") {
            RoutesListScreen(
                onBackClick = { navController.popBackStack() },
                onRouteClick = { routeId -> navController.navigate("route_detail/$routeId") },
                onCreateClick = { navController.navigate("route_editor") }
            )
        }
        // Always opened with routeId = null. No route in this graph passes an id to the editor,
        // whether it is reached from the Map tab or from saved_routes.
        navHost.composable("route_editor") {
            RouteEditorScreen(
                routeId = null,
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // The selected POI's id becomes the path segment of poi_detail/{id}. The hazards shortcut
        // opens the same hazard_list entry that the Map tab opens.
        navHost.composable("pois") {
            POIsScreen(
                onBackClick = { navController.popBackStack() },
                onPoiSelected = { poi -> navController.navigate("poi_detail/${poi.id}") },
                onNavigateToHazards = { navController.navigate("hazard_list") }
            )
        }
        // Example: "poi_detail/7" gives poiId "7"; a missing argument gives "".
        navHost.composable("poi_detail/{id}") {
            PoiDetailScreen(poiId = it.arguments?.getString("id") ?: "", navController = navController)
        }
        // Opened from the Map tab and from hazard_list. Only the controller is passed, so leaving
        // the screen is up to the screen itself.
        navHost.composable("hazard_report") {
            HazardReportScreen(navController)
        }
        // Reached from the Map tab and from pois. Reporting pushes hazard_report on top, so back
        // returns to the list.
        navHost.composable("hazard_list") {
            HazardListScreen(
                navController = navController,
                onNavigateToReport = { navController.navigate("hazard_report") }
            )
        }

        // Group Rides
        navHost.composable("group_rides_list") {
            // Receives the AuthManager object directly. A clicked ride's id becomes the segment of
            // group_ride_detail/{id}.
            GroupRidesListScreen(
                onBackClick = { navController.popBackStack() },
                onCreateRideClick = { navController.navigate("create_group_ride") },
                onRideClick = { rideId -> navController.navigate("group_ride_detail/$rideId") },
                authManager = eu.velvira.auth.AuthManager
            )
        }
        // Example: "group_ride_detail/5" gives rideId "5". Back pops this entry.
        navHost.composable("group_ride_detail/{id}") {
            GroupRideDetailScreen(
                rideId = it.arguments?.getString("id") ?: "",
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // Both callbacks pop this entry, so after a ride is created the previous screen, normally
        // group_rides_list, shows again rather than the new ride's detail.
        navHost.composable("create_group_ride") {
            CreateGroupRideScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() },
                onRideCreated = { navController.popBackStack() }
            )
        }
        // Opening the profile goes to profile_edit, the same entry that the Settings tab's profile
        // action uses.
        navHost.composable("live_riders_map") {
            LiveRidersMapScreen(
                onNavigateToProfile = { navController.navigate("profile_edit") },
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Community & Social
        navHost.composable(Screen.OnlineTab.route) {
            // Each Online tab action pushes its destination on top of the tab, so back returns to
            // the tab.
            OnlineHeaderTabNav(
                navController = navController,
                onNavigateToCommunity = { navController.navigate("activity_feed") },
                onNavigateToForum = { navController.navigate("forum") },
                onNavigateToEvents = { navController.navigate("events_list") },
                onNavigateToEmergency = { navController.navigate("emergency_contacts") },
                onNavigateToMedia = { navController.navigate("media_gallery") },
                onNavigateToNews = { navController.navigate("news_list") },
                onNavigateToAchievements = { navController.navigate("achievements") },
                onNavigateToChallenges = { navController.navigate("challenges") },
                onNavigateToLeaderboard = { navController.navigate("leaderboard") },
                onNavigateToFriends = { navController.navigate("friends_list") },
                onNavigateToPublicChat = { navController.navigate("public_chat") },
                onNavigateToLiveRiderSettings = { navController.navigate("live_rider_settings") }
            )
        }
        // Registered with only a back callback, so this entry cannot open leaderboard_detail. That
        // path exists only through the rankings route below.
        navHost.composable("leaderboard") { LeaderboardScreen(onNavigateBack = { navController.popBackStack() }) }
        // The only lambda in this graph that opens this route is the detail callback in rankings.
        navHost.composable("leaderboard_detail") {
            LeaderboardDetailScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Achievements & Gamification
        navHost.composable("achievements") {
            // A chosen achievement's id becomes the segment of achievement_detail/{id}.
            AchievementsScreen(
                navController = navController,
                onNavigateToDetail = { achievementId -> navController.navigate("achievement_detail/$achievementId") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // Example: "achievement_detail/3" gives achievementId "3". No back callback is passed, so
        // leaving goes through the controller the screen receives.
        navHost.composable("achievement_detail/{id}") {
            AchievementDetailScreen(
                achievementId = it.arguments?.getString("id").orEmpty(),
                navController = navController
            )
        }
        // Shows SimpleScreen with its route name. No lambda in this graph navigates here.
        navHost.composable("badges") { SimpleScreen("badges") }
        // Opened from the Online tab. Back pops this entry.
        navHost.composable("challenges") {
            ChallengesScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // Shows SimpleScreen with its route name. No lambda in this graph navigates here.
        navHost.composable("tournaments") { SimpleScreen("tournaments") }
        // Uses the same LeaderboardScreen as leaderboard, but passes a detail callback, so only
        // this entry can open leaderboard_detail.
        navHost.composable("rankings") {
            LeaderboardScreen(
                onNavigateToDetail = { navController.navigate("leaderboard_detail") },
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Media & Gallery
        navHost.composable("media_gallery") {
            // Upload pushes media_upload on top of the gallery, so back from upload returns here.
            MediaGalleryScreen(
                navController = navController,
                onNavigateToUpload = { navController.navigate("media_upload") }
            )
        }
        // Gets only the controller, so any exit is made by the screen itself.
        navHost.composable("media_upload") {
            MediaUploadScreen(
                navController = navController
            )
        }
        // No lambda in this graph navigates to photo_viewer/{id}. The id arrives as a path
        // segment, and a missing one gives "".
        navHost.composable("photo_viewer/{id}") {
            PhotoViewerScreen(
                photoId = it.arguments?.getString("id").orEmpty(),
                navController = navController
            )
        }
        // Like photo_viewer, no lambda in this graph opens it. Example: "video_player/9" gives
        // videoId "9".
        navHost.composable("video_player/{id}") {
            VideoPlayerScreen(
                videoId = it.arguments?.getString("id").orEmpty(),
                navController = navController
            )
        }
        // Shows SimpleScreen with its route name. No lambda in this graph navigates here.
        navHost.composable("post_detail") {
            SimpleScreen("post_detail")
        }
        // Reached from live_riders_map and from the Settings tab. Back pops this entry, returning
        // to whichever screen opened it.
        navHost.composable("profile_edit") {
            ProfileEditScreen(onBack = { navController.popBackStack() })
        }
        // Neither this screen nor activity_feed below receives a callback or the controller, so
        // neither can navigate onward through this graph.
        navHost.composable("news_list") { NewsScreen() }
        navHost.composable("activity_feed") { ActivityFeedScreen() }

        // Friends & Social
        navHost.composable("friends_list") {
            // Routes.userProfile and Routes.chat build the paths for profile and chat. Those paths
            // must match routes registered here, such as user_profile_detail/{id} and
            // private_message/{id}, or navigate finds no destination.
            FriendsListScreen(
                onNavigateToSearch = { navController.navigate("search_users") },
                onNavigateToReceived = { navController.navigate("friend_requests") },
                onFriendClick = { userId -> navController.navigate(Routes.userProfile(userId)) },
                onChat = { userId -> navController.navigate(Routes.chat(userId)) }
            )
        }
        // Opening a profile pushes it on top of the requests list, so back returns here.
        navHost.composable("friend_requests") {
            FriendRequestsScreen(
                onNavigateBack = { navController.popBackStack() },
                onOpenProfile = { userId -> navController.navigate(Routes.userProfile(userId)) }
            )
        }
        // The search screen gets the controller to open results itself, and a separate back
        // callback that pops this entry.
        navHost.composable("search_users") {
            SearchUsersScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // Example: "user_profile_detail/21" gives userId "21"; a missing argument gives "".
        navHost.composable("user_profile_detail/{id}") {
            UserProfileDetailScreen(
                userId = it.arguments?.getString("id").orEmpty(),
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Messages
        navHost.composable("messages") {
            // Clicking a conversation and starting a new chat both open Routes.chat(userId). No
            // lambda in this graph navigates to "messages".
            ConversationsListScreen(
                onNavigateToFriendsTab = { navController.navigate("friends_list") },
                onConversationClick = { userId -> navController.navigate(Routes.chat(userId)) },
                onStartChat = { userId -> navController.navigate(Routes.chat(userId)) },
                onBack = { navController.popBackStack() }
            )
        }
        // This route and conversation below show SimpleScreen with their route names.
        navHost.composable("message_detail") { SimpleScreen("message_detail") }
        navHost.composable("conversation") { SimpleScreen("conversation") }
        // The id is passed positionally as the first argument. Example: "private_message/4" passes
        // "4".
        navHost.composable("private_message/{id}") {
            PrivateMessageScreen(it.arguments?.getString("id").orEmpty(), onNavigateBack = { navController.popBackStack() })
        }
        // Opened from the Online tab. Back pops this entry.
        navHost.composable("public_chat") {
            PublicChatScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Groups & Communities
        navHost.composable("groups_list") {
            // No lambda in this graph navigates to groups_list. Clicking a group opens
            // Routes.groupDetail(groupId).
            GroupsListScreen(
                onNavigateToCreate = { navController.navigate("create_group") },
                onGroupClick = { groupId -> navController.navigate(Routes.groupDetail(groupId)) }
            )
        }
        // The id is passed positionally. A missing argument gives "".
        navHost.composable("group_detail/{id}") {
            GroupDetailScreen(it.arguments?.getString("id").orEmpty(), onNavigateBack = { navController.popBackStack() })
        }
        // After creation, popUpTo removes create_group before the detail is pushed, so back from
        // the new group skips the finished form. Example: [groups_list, create_group] becomes
        // [groups_list, group_detail/7]. Login is pushed on top without clearing the stack.
        navHost.composable("create_group") {
            CreateGroupScreen(
                authManager = AuthManager,
                onBack = { navController.popBackStack() },
                onGroupCreated = { groupId -> navController.navigate(Routes.groupDetail(groupId)) { popUpTo("create_group") { inclusive = true } } },
                onNavigateToLogin = { navController.navigate("login") }
            )
        }

        // Events
        navHost.composable("events_list") { EventsListDestination(navController, it) }
        // The event and forum destinations get both the controller and the entry, so they read
        // their own "{id}" arguments from it.
        navHost.composable("event_detail/{id}") { EventDetailDestination(navController, it) }
        navHost.composable("create_event") { CreateEventDestination(navController, it) }

        // Forum
        navHost.composable("forum") { ForumDestination(navController, it) }
        // Reached as forum_thread/{id}. The destination reads the id from the entry passed in.
        navHost.composable("forum_thread/{id}") { ForumThreadDestination(navController, it) }
        // Reached by route name alone, with no argument.
        navHost.composable("create_thread") { CreateThreadDestination(navController, it) }

        // === SETTINGS SCREENS ===
        navHost.composable(Screen.SettingsTab.route) {
            // The scope is tied to this entry's composition. navigate is the last step of the
            // logout coroutine, so cancelling this scope when the Settings entry is removed from
            // the stack cannot cut the sequence short.
            val scope = rememberCoroutineScope()
            // The Preferences action opens audio_settings. The Profile action opens the same
            // profile_edit entry that live_riders_map uses.
            SettingsHeaderTabNav(
                navController = navController,
                onNavigateToVehicles = { navController.navigate("vehicle_garage") },
                onNavigateToMaintenance = { navController.navigate("maintenance") },
                onNavigateToOBD2 = { navController.navigate("obd2_dashboard") },
                onNavigateToProfile = { navController.navigate("profile_edit") },
                onNavigateToPreferences = { navController.navigate("audio_settings") },
                onNavigateToNotifications = { navController.navigate("notification_settings") },
                onNavigateToBluetooth = { navController.navigate("bluetooth_settings") },
                onNavigateToLanguage = { navController.navigate("language_settings") },
                onNavigateToSecurity = { navController.navigate("security_settings") },
                onNavigateToPrivacy = { navController.navigate("privacy_settings") },
                onNavigateToDisplay = { navController.navigate("display_settings") },
                onNavigateToDataSync = { navController.navigate("data_sync_settings") },
                onNavigateToAbout = { navController.navigate("about") },
                onNavigateToSOS = { navController.navigate("sos") },
                onNavigateToLiveRiderSettings = { navController.navigate("live_rider_settings") },
                onNavigateToAdminDashboard = { navController.navigate("admin_dashboard") },
                onLogout = {
                    // Sign out (server session included), then navigate to login
                    scope.launch {
                        AuthManager.logout()
                        navController.navigate("login") {
                            // popUpTo(0) with inclusive removes the whole back stack, not just this
                            // tab. Login is then the only entry, so back cannot return to a signed-in
                            // screen. logout() has ended before the navigate call, so the user is
                            // signed out before the login screen appears.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                }
            )
        }

        // Vehicle Garage
        navHost.composable("vehicle_garage") { MotorcycleGarageRoute(navController)(this, it) }
        // Vehicle routes use the (this, it) call form. edit_vehicle is registered without an
        // "{id}" segment, unlike vehicle_detail/{id}.
        navHost.composable("add_vehicle") { AddVehicleRoute(navController)(this, it) }
        // Example: "vehicle_detail/2" carries "2" in the entry's arguments for the route object to
        // read.
        navHost.composable("vehicle_detail/{id}") { VehicleDetailRoute(navController)(this, it) }
        navHost.composable("edit_vehicle") { EditVehicleRoute(navController)(this, it) }

        // Maintenance
        navHost.composable("maintenance") { with(MaintenanceRoute(navController)) { invoke(it) } }
        // maintenance_log and fuel_log are registered here, but no lambda in this graph opens
        // them.
        navHost.composable("maintenance_log") { with(MaintenanceLogRoute(navController)) { invoke(it) } }
        navHost.composable("fuel_log") { with(FuelLogRoute(navController)) { invoke(it) } }

        // Diagnostics & OBD2
        navHost.composable("obd2_dashboard") { with(Obd2DashboardRoute(navController)) { invoke(it) } }
        // No lambda in this graph opens obd2_preferences. The OBD2 dashboard is reached from the
        // Settings tab.
        navHost.composable("obd2_preferences") { with(Obd2PreferencesRoute(navController)) { invoke(it) } }

        // Preferences
        navHost.composable("notification_settings") { with(NotificationSettingsRoute(navController)) { invoke(it) } }
        // Opened by the Settings tab's Preferences action, not by a separate audio action.
        navHost.composable("audio_settings") { with(AudioSettingsRoute(navController)) { invoke(it) } }
        navHost.composable("bluetooth_settings") { with(BluetoothSettingsComposable(navController)) { invoke(it) } }
        // No lambda in this graph opens headset_test.
        navHost.composable("headset_test") { with(HeadsetTestComposable(navController)) { invoke(it) } }
        navHost.composable("privacy_settings") { with(PrivacySettingsComposable(navController)) { invoke(it) } }
        navHost.composable("security_settings") { with(SecuritySettingsComposable(navController)) { invoke(it) } }
        navHost.composable("display_settings") { with(DisplaySettingsComposable(navController)) { invoke(it) } }
        navHost.composable("data_sync_settings") { with(DataSyncSettingsComposable(navController)) { invoke(it) } }
        // Each settings route here is opened from the matching Settings tab action and gets only
        // the controller.
        navHost.composable("language_settings") { with(LanguageSettingsComposable(navController)) { invoke(it) } }

        // Live Rider Settings
        navHost.composable("live_rider_settings") {
            // Each LiveRiderMode value maps to its own profile route. A new mode added to
            // LiveRiderMode needs a matching branch here.
            LiveRiderSettingsScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToProfile = { tier ->
                    when (tier) {
                        // Each mode pushes a different profile route, and all three are registered
                        // below. Back from a profile returns to these settings.
                        eu.velvira.liverider.LiveRiderMode.ANONYMOUS ->
                            navController.navigate("liverider_anonymous_profile")
                        eu.velvira.liverider.LiveRiderMode.PARTIAL ->
                            navController.navigate("liverider_partial_profile")
                        eu.velvira.liverider.LiveRiderMode.FULL ->
                            navController.navigate("liverider_full_profile")
                    }
                }
            )
        }

        // LiveRider Profile Screens
        navHost.composable("liverider_anonymous_profile") { with(LiveRiderAnonymousProfileRoute(navController)) { invoke(it) } }
        // The partial and full profile routes use the same with(...) { invoke(it) } form as the
        // anonymous one above.
        navHost.composable("liverider_partial_profile") { with(LiveRiderPartialProfileRoute(navController)) { invoke(it) } }
        navHost.composable("liverider_full_profile") { with(LiveRiderFullProfileRoute(navController)) { invoke(it) } }
        // The only callback opens notification_settings on top of the list.
        navHost.composable("notifications_list") { NotificationsScreen(onNavigateToSettings = { navController.navigate("notification_settings") }) }

        // Map Settings
        navHost.composable("map_settings") { with(MapSettingsRoute(navController)) { invoke(it) } }
        // Opened from the Map tab's layer settings action. No lambda in this graph opens
        // map_settings.
        navHost.composable("layer_settings") { LayerSettingsRoute(navController)(this, it) }

        // Emergency & Safety
        navHost.composable("emergency_contacts") { EmergencyContactsRoute(navController)(this, it) }
        // About and SOS are opened from the Settings tab. Emergency contacts are opened from the
        // Online tab.
        navHost.composable("about") { AboutRoute(navController)(this, it) }
        navHost.composable("sos") { SosRoute(navController)(this, it) }

        // === AUTH SCREENS ===
        navHost.composable("login") {
            // popUpTo(0) with inclusive clears the whole stack, so after login the Rides tab is
            // the only entry. Example: [login] becomes [RidesTab], and back then leaves the host.
            LoginScreen(
                onNavigateToRegister = { navController.navigate("register") },
                onLoginSuccess = {
                    navController.navigate(Screen.RidesTab.route) { popUpTo(0) { inclusive = true } }
                })
        }
        // Going to login pops register, which returns to login when register was pushed from
        // there. A successful sign-up clears the stack the same way login does.
        navHost.composable("register") {
            RegisterScreen(
                onNavigateToLogin = { navController.popBackStack() },
                onRegisterSuccess = {
                    navController.navigate(Screen.RidesTab.route) { popUpTo(0) { inclusive = true } }
                })
        }

        // === NOTIFICATIONS SCREEN ===
        navHost.composable("notifications_list") { NotificationsScreen(onNavigateToSettings = { navController.navigate("notification_settings") }) }
        // No lambda in this graph navigates to debug.
        navHost.composable("debug") { DebugRoute(navController)(this, it) }
        // Same logout sequence as the Settings tab: AuthManager.logout() first, then replace the
        // whole back stack with "login". The two copies must be changed together to keep logout
        // behaving the same from both places.
        navHost.composable("admin_dashboard") { val scope = rememberCoroutineScope(); AdminDashboardScreen(onNavigateBack = { navController.popBackStack() }, onLogout = {
            scope.launch {
                AuthManager.logout()
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
        }) }
    }
}
