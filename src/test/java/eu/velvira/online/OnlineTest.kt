/*
 * Exercises the online features end to end under Robolectric against the shared TestServer, with
 * friends, messages, notifications, groups, events, forum, comments, ratings, news, admin, offline
 * sync, profile, public chat and achievements. Each test registers fresh users through AuthManager
 * and switches identity with signIn. It mixes direct manager calls with Compose screens set into
 * one activity and read or pressed through ComposeTree. The tests rely on managers and screens
 * acting as whichever user was last registered or logged in, so the order of user and signIn calls
 * decides who does what. After every test the activity is emptied and the looper idled so no frame
 * request is left pending.
 */
package eu.velvira.online

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonPrimitive
import eu.velvira.TestServer
import eu.velvira.api.ApiClient
import eu.velvira.api.Conversation
import eu.velvira.auth.AuthManager
import eu.velvira.database.RideDatabase
import eu.velvira.managers.CommentsManager
import eu.velvira.managers.EventsManager
import eu.velvira.managers.ForumManager
import eu.velvira.managers.FriendsManager
import eu.velvira.managers.GroupsManager
import eu.velvira.managers.MessagingManager
import eu.velvira.managers.NewsManager
import eu.velvira.managers.NotificationsManager
import eu.velvira.managers.RatingsManager
import eu.velvira.safety.ComposeTree
import eu.velvira.ui.screens.AchievementsScreen
import eu.velvira.ui.screens.ConversationItemContent
import eu.velvira.ui.screens.ConversationsListScreen
import eu.velvira.ui.screens.CreateGroupScreen
import eu.velvira.ui.screens.FriendRequestsScreen
import eu.velvira.ui.screens.GroupDetailScreen
import eu.velvira.ui.screens.LeaderboardScreen
import eu.velvira.ui.screens.NewsListScreen
import eu.velvira.ui.screens.NotificationsScreen
import eu.velvira.ui.screens.PrivateMessageScreen
import eu.velvira.ui.screens.ProfileEditScreen
import eu.velvira.ui.screens.PublicChatScreen
import eu.velvira.ui.screens.admin.AdminDashboardScreenUI
import eu.velvira.ui.screens.online.CreateThreadScreenUI
import eu.velvira.ui.screens.online.EventDetailScreenUI
import eu.velvira.ui.screens.online.ForumThreadScreenUI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo

/** The Online tab's jobs, tried by two riders, Ann and Bea, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as MapTest: in the legacy mode, after a native-mode test, no frames come
class OnlineTest {
    /**
     * Shared across tests; its db tables are read and edited directly where a case needs
     * server-side state, as with the admin flag below.
     */
    private val server = TestServer.server
    /**
     * Built and set up once per test instance; every screen in a test is set into this activity,
     * replacing the one before.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val context: Context = activity.applicationContext
    private val tree = ComposeTree(activity)
    /**
     * Per-instance suffix for e-mail addresses and some titles, so accounts and articles made here
     * differ from those of other test instances on the same server.
     */
    private val tag = System.nanoTime()

    /**
     * Registers with the name capitalised as display name (bea becomes Bea) and returns the new
     * id; getOrThrow fails the test if registration fails, and the tests treat the new user as
     * signed in afterwards.
     */
    private fun user(name: String): String = runBlocking {
        AuthManager.initialize(context)
        AuthManager.register(name.replaceFirstChar { it.uppercase() }, "$name$tag@example.org", "throttle2024").getOrThrow().id
    }

    /**
     * Logs in with the same address scheme and password as user(), switching the identity that
     * later manager calls and screens use.
     */
    private fun signIn(name: String) = runBlocking { AuthManager.login("$name$tag@example.org", "throttle2024").getOrThrow() }

    /**
     * Replaces the activity's whole content; show {} clears it, which the tests use to end a
     * screen's own work, such as chat polling.
     */
    private fun show(content: @Composable () -> Unit) = activity.setContent(content = content)

    /** Ends with no screen and no frame pending: a frame asked for and never delivered leaves later tests in this sandbox with none. */
    @After
    fun noScreen() {
        show {}
        // Advances the main looper clock by 2 s so the recomposition to empty content gets its
        // frame before the next test.
        tree.idle(2_000)
    }

    @Test
    fun friendRequestAcceptedThenAMessageReadClearsItsCount() = runBlocking {
        // The second-registered user is signed in, so it is the one sending requests and messages
        // below.
        val bea = user("bea"); val ann = user("ann")
        val friends = FriendsManager(context)
        // The first request succeeds; the two lines after it check that a duplicate and a request
        // to oneself fail with these exact messages.
        friends.sendFriendRequest(bea).getOrThrow()
        assertEquals("Already friends or request pending", friends.sendFriendRequest(bea).exceptionOrNull()?.message)
        assertEquals("Cannot send request to yourself", friends.sendFriendRequest(ann).exceptionOrNull()?.message)
        val messages = MessagingManager(context)
        // Messaging is refused before the two users are friends.
        assertEquals("Not friends with this user", messages.sendMessage(bea, "Hi").exceptionOrNull()?.message)

        // The recipient signs in to accept on the requests screen; see waits up to 20 s for the
        // requester's display name.
        signIn("bea")
        show { FriendRequestsScreen(onNavigateBack = {}, onOpenProfile = {}) }
        tree.see("Ann")
        tree.press("Accept")
        tree.see("No pending requests")
        // Each side's friend list holds exactly the other user's id, checked from both identities.
        assertEquals(listOf(ann), friends.loadFriends().getOrThrow().map { it.id })
        signIn("ann")
        assertEquals(listOf(bea), friends.loadFriends().getOrThrow().map { it.id })

        // A whitespace-only message is rejected, so the check is on blank text, not only on an
        // empty string.
        assertEquals("Message cannot be empty", messages.sendMessage(bea, "  ").exceptionOrNull()?.message)
        messages.sendMessage(bea, "Ride Sunday?").getOrThrow()
        signIn("bea")
        show { ConversationsListScreen(onNavigateToFriendsTab = {}, onConversationClick = {}, onStartChat = {}) }
        tree.see("Ride Sunday?")
        // The unread count badge shows as the text 1 for the single new message.
        assertTrue(tree.texts().contains("1"))
        show { PrivateMessageScreen(ann, onNavigateBack = {}) }
        tree.see("Ride Sunday?")
        // Polls up to 100 times, running 20 ms of looper each time, until opening the chat has
        // cleared the unread count on the server; single() also asserts there is exactly one
        // conversation.
        repeat(100) { if (messages.loadConversations().getOrThrow().single().unreadCount > 0) tree.idle(20) }
        assertEquals(0, messages.loadConversations().getOrThrow().single().unreadCount)

        show { NotificationsScreen() }
        // Two unread notifications at this point; pressing the new-message one marks it read,
        // leaving one.
        tree.see("Notifications (2)")
        tree.press("New message")
        tree.see("Notifications (1)")
        val notifications = NotificationsManager(context)
        // markAllAsRead clears the rest, so the server reports an unread count of 0.
        notifications.markAllAsRead().getOrThrow()
        assertEquals(0, notifications.getNotifications().getOrThrow().unread_count)
    }

    @Test
    fun groupsEventsAndTheForum() = runBlocking {
        // The second-registered user is signed in and creates the group, event and thread; the
        // other user joins them.
        user("bea"); user("ann")
        val groupId = GroupsManager(context).createGroup("Alpine Riders", "Passes every weekend", "public").getOrThrow()
        val events = EventsManager(context)
        // createEvent returns a nullable result; the !! makes a missing one fail the test.
        val eventId = events.createEvent("Stelvio run", "Early start", "Bormio", eventDate = "2099-06-01")!!.event.id
        var posted = false
        // onSubmitted sets posted, which until polls, since the post finishes off the main thread.
        show { CreateThreadScreenUI(onBack = {}, onSubmitted = { posted = true }) }
        tree.see("General")
        tree.type("Title", "Best passes?")
        tree.press("Post Thread")
        // Posting with only a title shows the validation error and submits nothing; the second
        // press, with content, goes through.
        tree.see("Title and content are required")
        tree.type("Content", "Share your favourites")
        tree.press("Post Thread")
        tree.until { posted }
        val forum = ForumManager(context)
        // loadThreads(null) lists threads across categories; single asserts exactly one carries
        // this title.
        val threadId = forum.loadThreads(null).getOrThrow().single { it.title == "Best passes?" }.id

        // The other user signs in to join, so the group's member count covers creator and joiner.
        signIn("bea")
        show { GroupDetailScreen(groupId, onNavigateBack = {}) }
        tree.see("Join Group")
        tree.press("Join Group")
        tree.see("Leave Group")
        tree.see("Bea")
        // memberCount 2: the creator plus the joiner.
        assertTrue(GroupsManager(context).getMyGroups().getOrThrow().any { it.id == groupId && it.memberCount == 2 })

        show { EventDetailScreenUI(eventId, onBack = {}) }
        tree.see("Join Event")
        tree.press("Join Event")
        tree.see("Cancel Attendance")
        // Only the joiner attends: the creator is not listed as a participant, as the exact list
        // below shows.
        tree.see("1 attending")
        assertEquals(listOf("Bea"), events.getEventParticipants(eventId).getOrThrow().participants.map { it.displayName })

        show { ForumThreadScreenUI(threadId, onBack = {}) }
        tree.see("Share your favourites")
        tree.press("Reply")
        tree.see("Reply content is required")
        tree.type("Write a reply", "Gavia, no doubt")
        tree.press("Reply")
        tree.see("Gavia, no doubt")
        // The reply posted through the screen raises the thread's reply count to 1.
        assertEquals(1, forum.getThread(threadId).getOrThrow().replyCount)

        val comments = CommentsManager(context)
        val comment = comments.addComment("thread", threadId, "Stelvio too").getOrThrow()
        val ratings = RatingsManager(context)
        ratings.rateItem("thread", threadId, 4).getOrThrow()
        // A rating of 6 is refused, while 4 was accepted.
        assertTrue(ratings.rateItem("thread", threadId, 6).isFailure)
        signIn("ann")
        // Back as the creator, liking the other user's comment returns a like count of 1, and
        // deleting that comment fails.
        assertEquals(1, comments.toggleLike(comment.id).getOrThrow())
        assertTrue(comments.deleteComment(comment.id).isFailure)
        ratings.rateItem("thread", threadId, 2).getOrThrow()
        // The average of the two users' ratings: (4 + 2) / 2 = 3.0, read from the first component
        // of the result.
        assertEquals(3.0, ratings.getRatings("thread", threadId).getOrThrow().first, 0.0)
        // The comment survives the refused delete.
        assertEquals(listOf("Stelvio too"), comments.getComments("thread", threadId).getOrThrow().map { it.comment })
    }

    @Test
    fun newsByCategoryAndTheAdminDashboard() = runBlocking {
        user("ann")
        val news = NewsManager(context)
        // A non-admin gets null rather than an article.
        assertNull(news.createNewsArticle("Not allowed", "Only admins write news"))
        // Marks the signed-in user as admin by adding is_admin to its JSON row in the server's
        // users table, after which article creation succeeds.
        server.db.table("users").get(AuthManager.currentUser.value!!.id).add("is_admin", JsonPrimitive(true))
        news.createNewsArticle("Season opening $tag", "The season starts", "events")!!
        news.createNewsArticle("App update $tag", "New maps", "updates")!!

        show { NewsListScreen() }
        tree.see("App update $tag")
        tree.see("Season opening $tag")
        // Pressing the Events category hides the article filed under updates; see with present
        // false waits until no text contains it.
        tree.press("Events")
        tree.see("App update $tag", present = false)
        tree.see("Season opening $tag")

        show { AdminDashboardScreenUI(onBack = {}) }
        tree.see("Overview")
        // Registering another user switches the current user to a non-admin, so the reloaded
        // dashboard refuses access.
        user("bea")
        show { AdminDashboardScreenUI(onBack = {}) }
        tree.see("Admin access required")
        assertFalse(tree.texts().contains("Overview"))
    }

    @Test
    fun offlineGroupProfileEditPublicChatAndAchievements() = runBlocking {
        user("ann")
        // SynchronousExecutor runs WorkManager jobs on the thread that starts them, so the sync
        // can be driven from here.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // A null active network makes the device offline, so group creation is queued instead of
        // sent.
        connectivity.setActiveNetworkInfo(null)
        show { CreateGroupScreen(AuthManager, onBack = {}, onGroupCreated = {}) }
        tree.type("Group Name *", "Night Owls $tag")
        tree.press("Create")
        tree.see("Group creation queued")
        // Back online on a connected Wi-Fi network before the queued work runs.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Exactly one work item is queued under the unique name offline_sync; the test driver then
        // marks its constraints met so it runs.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("offline_sync").get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        tree.until { WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED }
        // Once the work has succeeded, the queued group exists on the server.
        assertTrue(GroupsManager(context).getMyGroups().getOrThrow().any { it.name == "Night Owls $tag" })

        show { ProfileEditScreen() }
        tree.type("Display name", "Ann Rider")
        tree.press("Save")
        // Waits for AuthManager's cached user to take the new name, then checks the server's copy
        // through a direct API call.
        tree.until { AuthManager.currentUser.value?.displayName == "Ann Rider" }
        assertEquals("Ann Rider", ApiClient(context).api.getCurrentUser().user.displayName)

        show { PublicChatScreen(onNavigateBack = {}) }
        // 1 online: the signed-in user is the only one in the public chat.
        tree.see("1 online")
        tree.type("Message everyone", "Anyone riding tonight?")
        tree.idle(100) // Send is enabled once the text is in
        tree.press("Send")
        tree.see("Anyone riding tonight?")
        // The sent message is also stored in the local chat table; first() takes the flow's first
        // emission.
        assertTrue(RideDatabase.getDatabase(context).chatMessageDao().getRecentMessages(100).first().any { it.message == "Anyone riding tonight?" })
        show {} // the chat stops polling

        // One forum thread is created so the achievements screen has a post to count; the test
        // expects Storyteller among its texts.
        ForumManager(context).createThread("1", "Hello", "First post").getOrThrow()
        show { AchievementsScreen(rememberNavController(), onNavigateToDetail = {}, onNavigateBack = {}) }
        tree.see("Unlocked: ")
        assertTrue(tree.texts().contains("Storyteller"))
        show { LeaderboardScreen() }
        // The leaderboard shows the display name set on the profile screen.
        tree.see("Ann Rider")
    }

    @Test
    fun aConversationCardOpensOneChat() {
        // The group card carries isGroup and the id g12 and must open by that id; the friend card
        // has no id and opens the private chat under 8.
        val group = Conversation("7", "Alpine Riders", null, null, null, "Pass at nine", null, "7", 0, isGroup = true, id = "g12")
        val friend = Conversation("8", "Bea", null, null, null, "See you", null, "8", 0)
        val opened = mutableListOf<String>()
        show {
            LazyColumn {
                // ConversationItemContent returns an item function, called here with the
                // LazyItemScope and the index; the first callback is for group conversations, the
                // second for private ones.
                items(2) { ConversationItemContent(listOf(group, friend), { opened += "conversation/$it" }, { opened += "private_message/$it" })(this, it) }
            }
        }
        tree.press("Alpine Riders")
        tree.press("Bea")
        // Each press adds one route, in press order.
        assertEquals(listOf("conversation/g12", "private_message/8"), opened)
    }
}

