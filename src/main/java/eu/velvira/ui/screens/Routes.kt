package eu.velvira.ui.screens

import eu.velvira.Screen

/** The graph's routes (MainAppNavGraph.kt) under the names OnlineMainScreen opens them by. */
internal object Routes {
    const val LOGIN = "login"
    const val SHOUTBOX = "public_chat"
    val SETTINGS = Screen.SettingsTab.route
    val HOME = Screen.RidesTab.route
    const val NOTIFICATIONS = "notifications_list"
    const val MY_POSTS = "forum"
    const val USER_POSTS = "forum"
    const val EDIT_POST = "post_detail"
    const val JOURNEY_LIST = "tracks_list"
    const val UPCOMING_JOURNEYS_ON_MAP = "group_rides_list"
    const val FRIENDS_LIST = "friends_list"
    const val FRIEND_REQUESTS_RECEIVED = "friend_requests"
    const val FRIEND_REQUESTS_SENT = "friend_requests"
    const val DISCOVER_GROUPS = "groups_list"
    const val DISCOVER_EVENTS = "events_list"
    fun userProfile(userId: Any) = "user_profile_detail/$userId"
    fun chat(userId: Any) = "private_message/$userId"
    fun groupDetail(groupId: Any) = "group_detail/$groupId"
    fun eventDetail(eventId: Any) = "event_detail/$eventId"
    fun forumTopic(boardId: Any, topicId: Any) = "forum_thread/$topicId"
}
