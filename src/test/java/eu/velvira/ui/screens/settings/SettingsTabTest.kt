package eu.velvira.ui.screens.settings

import android.app.LocaleManager
import android.content.Context
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.find
import eu.velvira.ComposeWindows.idle
import eu.velvira.ComposeWindows.texts
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.MainActivity
import eu.velvira.Screen
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.mainAppNavGraph
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Every entry of the Settings tab's App page opens its screen, and what a screen saves is shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class SettingsTabTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private var app: ActivityController<ComponentActivity>? = null
    private val activity get() = app!!.get()
    private lateinit var nav: NavHostController

    /** Starts the app's graph on [route] in a new activity, as after a restart. */
    private fun start(route: String) {
        app?.pause()?.stop()?.destroy()
        app = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, route) { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        idle()
    }

    private fun open(entry: String, route: String, shows: String) {
        click(entry)
        waitFor(shows)
        assertEquals(route, nav.currentDestination?.route)
    }

    private fun back() {
        click("Back")
        waitFor("Appearance")
    }

    /** The on/off state of the row holding [text]. */
    private fun isOn(text: String) = generateSequence(waitFor(text)) { it.parent }
        .firstNotNullOf { it.config.getOrNull(SemanticsProperties.ToggleableState) } == ToggleableState.On

    /** Whether the sharing row holding [text] shows its item as shared (its button offers to hide it). */
    private fun isShared(text: String): Boolean {
        fun SemanticsNode.descriptions(): List<String> =
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + children.flatMap { it.descriptions() }
        return "Tap to hide" in waitFor(text).parent!!.descriptions()
    }

    @Test
    fun eachEntryOpensItsScreenAndSavedSettingsComeBack() {
        TestServer.server
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5e77a1b2c3d4e5f6") // as a phone has
        AuthManager.initialize(context)
        runBlocking { AuthManager.register("Settings Rider", "settings${System.nanoTime()}@example.org", "throttle2024").getOrThrow() }
        start(Screen.SettingsTab.route)
        waitFor("Settings Rider")
        for ((entry, route, shows) in listOf(
            Triple("Audio & headset", "audio_settings", "Headset test"),
            Triple("Bluetooth devices", "bluetooth_settings", "Refresh"),
            Triple("Security", "security_settings", "PIN Code"),
            Triple("Help", "about", "Velvira"),
            Triple("About", "about", "Velvira")
        )) {
            open(entry, route, shows)
            nav.popBackStack()
            waitFor("Appearance")
        }

        // A switch saved with notifications.php
        open("Notifications", "notification_settings", "Route Comments")
        assertTrue(isOn("Route Comments"))
        click("Route Comments")
        waitFor("Settings saved")
        back()
        open("Notifications", "notification_settings", "Route Comments")
        assertFalse(isOn("Route Comments"))
        assertFalse(runBlocking { NotificationsManager(context).getSettings().getOrThrow().routeComments })
        back()

        // Switches kept on the phone
        open("Appearance", "display_settings", "Keep screen on")
        click("Keep screen on")
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        back()
        open("Privacy", "privacy_settings", "Home Location")
        assertFalse(isShared("Home Location"))
        click("Home Location")
        click("Save")
        back()
        open("Backup & sync", "data_sync_settings", "Hazard Reports")
        click("Hazard Reports")
        click("Sync now")
        repeat(500) { if (texts().any { it.startsWith("Last sync: ") && it != "Last sync: Never" }) return@repeat; idle(); Thread.sleep(20) }
        assertTrue(texts().toString(), texts().any { it.startsWith("Last sync: ") && !it.endsWith("Never") && !it.contains("failed") })
        back()

        open("Language", "language_settings", "Čeština")
        click("Čeština")
        idle()
        assertEquals("cs", context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
        back()

        start(Screen.SettingsTab.route)
        open("Appearance", "display_settings", "Keep screen on")
        assertTrue(isOn("Keep screen on"))
        back()
        open("Privacy", "privacy_settings", "Home Location")
        assertTrue(isShared("Home Location"))
        back()
        open("Backup & sync", "data_sync_settings", "Hazard Reports")
        assertFalse(isOn("Hazard Reports"))
        back()
        open("Language", "language_settings", "Čeština")
        assertTrue(find("Selected")!!.parent!!.children.any { it.config.getOrNull(SemanticsProperties.Text)?.first()?.text == "Čeština" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
