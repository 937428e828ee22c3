/*
 * Walks the login and register routes of mainAppNavGraph through their screens with ComposeTree. A
 * mismatched confirmation is refused on the form, and a valid registration lands on the rides tab.
 * After logout, a wrong password is refused before the right one signs in. Calls go to TestServer
 * over the network, so the test polls for their outcome.
 */
package eu.velvira.auth

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import eu.velvira.Screen
import eu.velvira.TestServer
import eu.velvira.mainAppNavGraph
import eu.velvira.safety.ComposeTree
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The graph's login and register routes: a new rider registers, signs out, and signs in again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // the whole register form in view
class SignInScreensTest {
    @Test
    fun registerThenLoginThroughTheScreens() {
        // Starts the server and sets the API base URL before AuthManager is initialized.
        TestServer.server
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AuthManager.initialize(activity.applicationContext)
        val tree = ComposeTree(activity)
        val email = "screen${System.nanoTime()}@example.org"
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "login") { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        fun route() = nav.currentDestination?.route
        // Up to 300 rounds of idle and a 20 ms sleep, about six seconds; once done() holds, the
        // rounds left do nothing, and the assert that follows decides.
        fun await(done: () -> Boolean) = repeat(300) { if (!done()) { tree.idle(); Thread.sleep(20) } }

        tree.press("No account? Register")
        tree.type("Display name", "Screen Rider")
        tree.type("Email", email)
        tree.type("Password", "throttle2024")
        tree.type("Confirm password", "throttle2025")
        tree.press("Register")
        // Checked straight after the press, with no polling.
        assertTrue(tree.texts().contains("Passwords do not match"))
        tree.type("Confirm password", "throttle2024")
        tree.press("Register")
        await { route() == Screen.RidesTab.route }
        assertEquals(Screen.RidesTab.route, route())
        assertTrue(AuthManager.isLoggedIn.value)

        runBlocking { AuthManager.logout() }
        nav.navigate("login")
        tree.type("Email", email)
        tree.type("Password", "wrong-password1")
        tree.press("Login")
        // The refusal text comes from the server's answer, so it is awaited.
        await { tree.texts().any { it.startsWith("Invalid credentials") } }
        assertFalse(AuthManager.isLoggedIn.value)
        tree.type("Password", "throttle2024")
        tree.press("Login")
        await { route() == Screen.RidesTab.route }
        assertTrue(AuthManager.isLoggedIn.value)
    }
}
