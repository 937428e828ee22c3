package eu.velvira.online

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.managers.FriendsManager
import eu.velvira.managers.MessagingManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnlineTest {
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tag = System.nanoTime()

    private fun user(name: String): String = runBlocking {
        AuthManager.initialize(context)
        AuthManager.register(name, "$name$tag@example.org", "throttle2024").getOrThrow().id
    }

    private fun signIn(name: String) = runBlocking { AuthManager.login("$name$tag@example.org", "throttle2024").getOrThrow() }

    @Test
    fun friendsAndMessages() = runBlocking {
        val b = user("bea"); val a = user("ann")
        val friends = FriendsManager(context)
        assertTrue(friends.sendFriendRequest(b).isSuccess)
        assertEquals("Already friends or request pending", friends.sendFriendRequest(b).exceptionOrNull()?.message)
        signIn("bea")
        val req = friends.loadPendingRequests().getOrThrow().single()
        assertEquals(a, req.friendId)
        friends.acceptFriendRequest(req.friendId).getOrThrow()
        assertTrue(friends.isFriend(a))
        signIn("ann")
        assertEquals(listOf(b), friends.loadFriends().getOrThrow().map { it.id })

        val msg = MessagingManager(context)
        assertEquals("Message cannot be empty", msg.sendMessage(b, "  ").exceptionOrNull()?.message)
        msg.sendMessage(b, "Ride Sunday?").getOrThrow()
        signIn("bea")
        val conv = msg.loadConversations().getOrThrow().single()
        assertEquals(1, conv.unreadCount)
        assertEquals("Ride Sunday?", conv.lastMessage)
    }
}
