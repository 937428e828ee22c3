package eu.velvira

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

/**
 * Function object that registers every destination of the main graph on a NavGraphBuilder. The two
 * MutableState flags are shared with the caller, so a change made from one destination is seen by
 * every destination that reads them.
 */
private class MainAppNavGraph(
    private val navController: NavHostController,
    private val isRideActive: MutableState<Boolean>,
    private val isIntercomActive: MutableState<Boolean>
) : (androidx.navigation.NavGraphBuilder) -> Unit {
    /**
     * Every route string passed to navigate() must match a string registered here exactly.
     * Navigation Compose throws IllegalArgumentException when asked to navigate to a route that is
     * not in the graph, so renaming a route means updating every caller as well.
     */
    override fun invoke(navHost: androidx.navigation.NavGraphBuilder) {
        // isRideActive.value and isIntercomActive.value are read inside the destination's content.
        // That makes this destination recompose when either flag changes, including when another
        // screen changes it.
        navHost.composable(Screen.RidesTab.route) {
            RidesHeaderTabNav(
                navController = navController,
                isRideActive = isRideActive.value,
                isIntercomActive = isIntercomActive.value,
                onStartRide = {
                    isRideActive.value = true
                    navController.navigate("ride_hud") {
                        // Pops the Rides tab entry and everything above it before the HUD is
                        // pushed. Back from the HUD therefore skips the tab and goes to whatever
                        // was below it.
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
            // rideId is always the literal "active". isRiding comes from the shared flag, which
            // onStartRide sets before it navigates.
            ActiveRideTrackingScreen(
                rideId = "active",
                isRiding = isRideActive.value,
                onNavigateBack = { navController.popBackStack() },
                onLeaveGroup = { navController.popBackStack() }
            )
        }
        navHost.composable("active_ride") {
            ActiveRideScreen(
                rideId = "active",
                onNavigateBack = { navController.popBackStack() },
                onEndRide = { navController.popBackStack() }
            )
        }
        navHost.composable("intercom_home") {
            // onJoinChannel ignores both of its arguments. Every channel opens the same
            // "active_intercom" route.
            IntercomHomeScreen(
                onNavigateBack = { navController.popBackStack() },
                onJoinChannel = { _, _ ->
                    navController.navigate("active_intercom")
                }
            )
        }
        navHost.composable("active_intercom") {
            ActiveIntercomScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Statistics & Tracks
        navHost.composable("statistics") {
            SimpleScreen("statistics")
        }
        navHost.composable("tracks_list") {
            TracksListScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToDetail = { trackId -> navController.navigate("track_detail/$trackId") }
            )
        }
        navHost.composable("track_detail") {
            TrackDetailScreen(
                trackId = "placeholder",
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Create/Join Ride
        navHost.composable("create_ride") {
            CreateRideScreen(
                onNavigateBack = { navController.popBackStack() },
                onRideCreated = { navController.popBackStack() }
            )
        }
        navHost.composable("join_ride") {
            SimpleScreen("join_ride")
        }

        // Ride HUD Screen
        navHost.composable("ride_hud") {
            // Both back and stop only pop the HUD. Neither callback changes isRideActive, so the
            // flag keeps whatever value onStartRide gave it.
            RideHudScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() },
                onStopTracking = { 
                    navController.popBackStack() 
                }
            )
        }

        // Routes & Map
        navHost.composable(Screen.MapTab.route) {
            // "hazard_report" can be reached from here and from "hazard_list". "hazard_list" can
            // in turn be reached from here and from "pois". Changes to the report screen's entry
            // point affect all of these paths.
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
        navHost.composable("routes_discovery") {
            RoutesDiscoveryScreen(
                onNavigateToDetail = { routeId -> navController.navigate("route_detail/$routeId") },
                onNavigateToSaved = { navController.navigate("saved_routes") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("route_detail") {
            RouteDetailScreen(
                routeId = "placeholder",
                navController = navController
            )
        }
        navHost.composable("saved_routes") {
            SavedRoutesScreen(
                navController = navController,
                onNavigateToDetail = { routeId -> navController.navigate("route_detail/$routeId") }
            )
        }
        navHost.composable("route_editor") {
            RouteEditorScreen(
                routeId = null,
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("pois") {
            PoisScreen(
                onNavigateToDetail = { poiId -> navController.navigate("poi_detail/$poiId") },
                onNavigateToHazards = { navController.navigate("hazard_list") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("poi_detail") {
            PoiDetailScreen(
                poiId = "placeholder",
                navController = navController
            )
        }
        navHost.composable("hazard_report") {
            HazardReportScreen()
        }
        navHost.composable("hazard_list") {
            HazardListScreen(
                navController = navController,
                onNavigateToReport = { navController.navigate("hazard_report") }
            )
        }

        // Group Rides
        navHost.composable("group_rides_list") {
            GroupRidesListScreen(
                onNavigateToDetail = { rideId -> navController.navigate("group_ride_detail/$rideId") },
                onNavigateToCreate = { navController.navigate("create_group_ride") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("group_ride_detail") {
            GroupRideDetailScreen(
                rideId = "placeholder",
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("create_group_ride") {
            CreateGroupRideScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() },
                onRideCreated = { navController.popBackStack() }
            )
        }
        navHost.composable("live_riders_map") {
            // onNavigateToProfile pushes the same "profile_edit" route as the Settings tab's
            // profile entry.
            LiveRidersMapScreen(
                onNavigateToProfile = { navController.navigate("profile_edit") },
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Community & Social
        navHost.composable(Screen.OnlineTab.route) {
            // The tab composable receives both navController and the callbacks. The callbacks pass
            // no arguments; each one opens a fixed route string.
            OnlineHeaderTabNav(
                navController = navController,
                onNavigateToCommunity = { navController.navigate("feed") },
                onNavigateToForum = { navController.navigate("forum") },
                onNavigateToEvents = { navController.navigate("events_list") },
                onNavigateToEmergency = { navController.navigate("emergency_settings") },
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
        navHost.composable("leaderboard") { SimpleScreen("leaderboard") }
        navHost.composable("leaderboard_detail") {
            LeaderboardDetailScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Achievements & Gamification
        navHost.composable("achievements") {
            AchievementsScreen(
                navController = navController,
                onNavigateToDetail = { achievementId -> navController.navigate("achievement_detail/$achievementId") },
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("achievement_detail") {
            AchievementDetailScreen(
                achievementId = "placeholder",
                navController = navController
            )
        }
        navHost.composable("badges") { SimpleScreen("badges") }
        navHost.composable("challenges") {
            ChallengesScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("tournaments") { SimpleScreen("tournaments") }
        navHost.composable("rankings") {
            LeaderboardScreen(
                onNavigateToDetail = { navController.navigate("leaderboard_detail") },
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Media & Gallery
        navHost.composable("media_gallery") {
            MediaGalleryScreen(
                navController = navController,
                onNavigateToUpload = { navController.navigate("media_upload") }
            )
        }
        navHost.composable("media_upload") {
            MediaUploadScreen(
                navController = navController
            )
        }
        navHost.composable("photo_viewer") {
            PhotoViewerScreen(
                photoId = "placeholder",
                navController = navController
            )
        }
        navHost.composable("video_player") {
            VideoPlayerScreen(
                videoId = "placeholder",
                navController = navController
            )
        }
        navHost.composable("post_detail") {
            SimpleScreen("post_detail")
        }
        navHost.composable("profile_edit") {
            SimpleScreen("profile_edit")
        }
        navHost.composable("news_list") { NewsScreen() }
        navHost.composable("activity_feed") { ActivityFeedScreen() }

        // Friends & Social
        navHost.composable("friends_list") { SimpleScreen("friends_list") }
        navHost.composable("friend_requests") { SimpleScreen("friend_requests") }
        navHost.composable("search_users") {
            SearchUsersScreen(
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("user_profile_detail") {
            UserProfileDetailScreen(
                userId = "placeholder",
                navController = navController,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Messages
        navHost.composable("messages") { SimpleScreen("messages") }
        navHost.composable("message_detail") { SimpleScreen("message_detail") }
        navHost.composable("conversation") { SimpleScreen("conversation") }
        navHost.composable("private_message") { SimpleScreen("private_message") }
        navHost.composable("public_chat") {
            PublicChatScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Groups & Communities
        navHost.composable("groups_list") { SimpleScreen("groups_list") }
        navHost.composable("group_detail") { SimpleScreen("group_detail") }
        navHost.composable("create_group") { SimpleScreen("create_group") }

        // Events
        navHost.composable("events_list") { SimpleScreen("events_list") }
        navHost.composable("event_detail") { SimpleScreen("event_detail") }
        navHost.composable("create_event") { SimpleScreen("create_event") }

        // Forum
        navHost.composable("forum") { SimpleScreen("forum") }
        navHost.composable("forum_thread") { SimpleScreen("forum_thread") }
        navHost.composable("create_thread") { SimpleScreen("create_thread") }

        // === SETTINGS SCREENS ===
        navHost.composable(Screen.SettingsTab.route) {
            // onNavigateToPreferences opens "audio_settings"; there is no separate preferences
            // route. onNavigateToLiveRiderSettings uses the same route as the Online tab's entry,
            // so both tabs reach one destination.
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
                    // Clear tokens and navigate to login
                    com.velvira.data.local.cache.SecurePref.clear()
                    navController.navigate("login") {
                        // popUpTo(0) with inclusive removes the whole back stack, not just this
                        // tab. Login is then the only entry, so back cannot return to a signed-in
                        // screen. SecurePref.clear() runs before the navigate call, so the stored
                        // values are gone before the login screen appears.
                        popUpTo(0) { inclusive = true }
                    }
                }
            )
        }

        // Vehicle Garage
        navHost.composable("vehicle_garage") { SimpleScreen("vehicle_garage") }
        navHost.composable("add_vehicle") { SimpleScreen("add_vehicle") }
        navHost.composable("vehicle_detail") { SimpleScreen("vehicle_detail") }
        navHost.composable("edit_vehicle") { SimpleScreen("edit_vehicle") }

        // Maintenance
        navHost.composable("maintenance") { SimpleScreen("maintenance") }
        navHost.composable("maintenance_log") { SimpleScreen("maintenance_log") }
        navHost.composable("fuel_log") { SimpleScreen("fuel_log") }

        // Diagnostics & OBD2
        navHost.composable("obd2_dashboard") { SimpleScreen("obd2_dashboard") }
        navHost.composable("obd2_preferences") { SimpleScreen("obd2_preferences") }

        // Preferences
        navHost.composable("notification_settings") {
            NotificationSettingsScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("audio_settings") { AudioSettingsScreen() }
        navHost.composable("bluetooth_settings") { BluetoothSettingsScreen(onNavigateBack = { navController.popBackStack() }) }
        navHost.composable("headset_test") { HeadsetTestScreen(onNavigateBack = { navController.popBackStack() }) }
        navHost.composable("privacy_settings") { PrivacySettingsScreen(onNavigateBack = { navController.popBackStack() }) }
        navHost.composable("security_settings") { SecuritySettingsScreen(onNavigateBack = { navController.popBackStack() }) }
        navHost.composable("display_settings") { SimpleScreen("display_settings") }
        navHost.composable("data_sync_settings") { SimpleScreen("data_sync_settings") }
        navHost.composable("language_settings") {
            LanguageSettingsScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }

        // Live Rider Settings
        navHost.composable("live_rider_settings") {
            // Each ProfileTier value maps to its own profile route. A new tier added to
            // ProfileTier needs a matching branch here.
            LiveRiderSettingsScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToProfile = { tier ->
                    when (tier) {
                        com.velvira.data.local.model.ProfileTier.ANONYMOUS ->
                            navController.navigate("liverider_anonymous_profile")
                        com.velvira.data.local.model.ProfileTier.PARTIAL ->
                            navController.navigate("liverider_partial_profile")
                        com.velvira.data.local.model.ProfileTier.FULL ->
                            navController.navigate("liverider_full_profile")
                    }
                }
            )
        }

        // LiveRider Profile Screens
        navHost.composable("liverider_anonymous_profile") {
            // The three profile screens chain forward: anonymous to partial, then partial to full.
            // Each step is a push, so back walks down the same chain.
            LiveRiderAnonymousProfileScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToProfile = { navController.navigate("liverider_partial_profile") }
            )
        }
        navHost.composable("liverider_partial_profile") {
            LiveRiderPartialProfileScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToFull = { navController.navigate("liverider_full_profile") }
            )
        }
        navHost.composable("liverider_full_profile") {
            LiveRiderFullProfileScreen(
                onNavigateBack = { navController.popBackStack() }
            )
        }
        navHost.composable("notifications_list") { NotificationsScreen() }

        // Map Settings
        navHost.composable("map_settings") { SimpleScreen("map_settings") }
        navHost.composable("layer_settings") { SimpleScreen("layer_settings") }

        // Emergency & Safety
        navHost.composable("emergency_contacts") { SimpleScreen("emergency_contacts") }
        navHost.composable("about") { SimpleScreen("about") }
        navHost.composable("sos") { SimpleScreen("sos") }

        // === AUTH SCREENS ===
        navHost.composable("login") {
            // After a successful login the whole back stack is cleared with popUpTo(0) and the
            // Rides tab becomes the only entry. Back from there leaves the graph instead of
            // returning to the login screen.
            LoginScreen(
                onNavigateToRegister = { navController.navigate("register") },
                onLoginSuccess = {
                    navController.navigate(Screen.RidesTab.route) { popUpTo(0) { inclusive = true } }
                })
        }
        navHost.composable("register") {
            // Going to login pops back rather than navigating. Register is reached from login by a
            // push, so this returns to that login entry and the stack does not grow when the user
            // switches back and forth. Successful registration clears the stack in the same way as
            // a successful login.
            RegisterScreen(
                onNavigateToLogin = { navController.popBackStack() },
                onRegisterSuccess = {
                    navController.navigate(Screen.RidesTab.route) { popUpTo(0) { inclusive = true } }
                })
        }

        // === NOTIFICATIONS SCREEN ===
        navHost.composable("notifications_list") { NotificationsScreen() }
        navHost.composable("debug") { DebugScreen() }
        // Same logout sequence as the Settings tab: clear SecurePref first, then replace the whole
        // back stack with "login". The two copies must be changed together to keep logout behaving
        // the same from both places.
        navHost.composable("admin_dashboard") { AdminDashboardScreen(onNavigateBack = { navController.popBackStack() }, onLogout = {
            com.velvira.data.local.cache.SecurePref.clear()
            navController.navigate("login") { popUpTo(0) { inclusive = true } }
        }) }
    }
}
