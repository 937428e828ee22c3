package eu.velvira.auth

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import eu.velvira.TestServer
import eu.velvira.safety.ComposeTree
import eu.velvira.ui.screens.auth.LoginScreenUI
import eu.velvira.ui.screens.auth.RegisterScreenUI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // the whole register form in view
class SignInScreensTest {
    @Test
    fun registerThenLoginThroughTheScreens() {
        TestServer.server
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AuthManager.initialize(activity.applicationContext)
        val tree = ComposeTree(activity)
        val email = "screen${System.nanoTime()}@example.org"
        var done = false
        fun awaitDone() = repeat(300) { if (!done) { tree.idle(); Thread.sleep(20) } }

        activity.setContent { RegisterScreenUI(onRegisterClick = { done = true }, onLoginClick = {}) }
        tree.type("Display name", "Screen Rider")
        tree.type("Email", email)
        tree.type("Password", "throttle2024")
        tree.type("Confirm password", "throttle2025")
        tree.press("Register")
        assertTrue(tree.texts().contains("Passwords do not match"))
        tree.type("Confirm password", "throttle2024")
        tree.press("Register")
        awaitDone()
        assertTrue(done && AuthManager.isLoggedIn.value)

        runBlocking { AuthManager.logout() }
        done = false
        activity.setContent { LoginScreenUI(onLoginClick = { done = true }, onRegisterClick = {}, onForgotPasswordClick = {}) }
        tree.type("Email", email)
        tree.type("Password", "wrong-password1")
        tree.press("Login")
        repeat(300) { if (!tree.texts().any { it.startsWith("Invalid credentials") }) { tree.idle(); Thread.sleep(20) } }
        assertTrue(!done && !AuthManager.isLoggedIn.value)
        tree.type("Password", "throttle2024")
        tree.press("Login")
        awaitDone()
        assertTrue(done && AuthManager.isLoggedIn.value)
    }
}
