/*
 * Exercises the Settings tab and the screens behind it under Robolectric, with a fresh rider
 * registered on the test server for each test. Most tests start the navigation graph on a chosen
 * route in a bare ComponentActivity; some launch MainActivity instead. launch always tears down
 * the running activity first, so at most one controller and composition is alive, and nav is
 * reassigned each time start composes. The helpers read semantics nodes: isOn finds the nearest
 * ancestor with a toggle state, and isShared looks for a "Tap to hide" description. Waits are
 * bounded polls that interleave idle with short sleeps, because server calls finish off the main
 * looper.
 */
package eu.velvira.ui.screens.settings

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import eu.velvira.ComposeWindows
import eu.velvira.api.ApiClient
import eu.velvira.liverider.LiveRiderMode
import eu.velvira.liverider.LiveRiderPrefs
import eu.velvira.liverider.LiveRiderSettings
import eu.velvira.util.Logger
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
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
import eu.velvira.server.Db
import eu.velvira.managers.NotificationsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
    /**
     * Null until the first launch, so tearDown does nothing before anything has started.
     */
    private var app: ActivityController<out ComponentActivity>? = null
    /**
     * Throws if read before launch or start has run.
     */
    private val activity get() = app!!.get()

    /**
     * Ends the previous activity before setting up the next, so an earlier screen's work cannot
     * run into the next one.
     */
    private fun launch(controller: ActivityController<out ComponentActivity>) {
        tearDown()
        app = controller.setup()
    }
    /**
     * Assigned during composition in start; reading it before start has composed throws.
     */
    private lateinit var nav: NavHostController

    /** Starts the app's graph on [route] in a new activity, as after a restart. */
    private fun start(route: String) {
        launch(Robolectric.buildActivity(ComponentActivity::class.java))
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, route) { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        // Lets the first frame compose before the caller looks for nodes.
        idle()
    }

    /**
     * Ends the screen's composition and lets what it started land, so that nothing of it (the debug
     * console polls with delay) resumes on Compose's main dispatcher once the test is over.
     */
    @After
    fun tearDown() {
        // Setting empty content disposes the screen's composition before the activity goes through
        // pause, stop and destroy.
        app?.get()?.setContent {}
        app?.pause()?.stop()?.destroy()
        // Ten rounds of idle plus 20 ms sleeps give about 200 ms for delayed work to run out.
        repeat(10) { idle(); Thread.sleep(20) }
    }

    /**
     * The route is checked only after the screen's text has appeared, so navigation has already
     * happened.
     */
    private fun open(entry: String, route: String, shows: String) {
        click(entry)
        waitFor(shows)
        assertEquals(route, nav.currentDestination?.route)
    }

    /**
     * "Appearance" is an entry of the App page, so seeing it confirms that Back returned to the
     * tab.
     */
    private fun back() {
        click("Back")
        waitFor("Appearance")
    }

    /** The on/off state of the row holding [text]. */
    private fun isOn(text: String) = generateSequence(waitFor(text)) { it.parent }
        .firstNotNullOf { it.config.getOrNull(SemanticsProperties.ToggleableState) } == ToggleableState.On

    /** Whether the sharing row holding [text] shows its item as shared (its button offers to hide it). */
    private fun isShared(text: String): Boolean {
        // Collects the content descriptions of this node and of all its descendants, recursively.
        fun SemanticsNode.descriptions(): List<String> =
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + children.flatMap { it.descriptions() }
        // The search starts from the text's parent, so the button must sit in the same row; the
        // non-null assertion fails if the text node has no parent.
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
        // Each entry comes with the route it must open and a text proving the screen has loaded.
        // Help and About both lead to "about".
        for ((entry, route, shows) in listOf(
            Triple("Audio & headset", "audio_settings", "Headset test"),
            Triple("Bluetooth devices", "bluetooth_settings", "Refresh"),
            Triple("Security", "security_settings", "PIN Code"),
            Triple("Help", "about", "Velvira"),
            Triple("About", "about", "Velvira")
        )) {
            open(entry, route, shows)
            // Pops the back stack instead of pressing Back, then waits for the tab to be shown
            // again.
            nav.popBackStack()
            waitFor("Appearance")
        }

        // A switch saved with notifications.php
        open("Notifications", "notification_settings", "Route Comments")
        // A new rider starts with Route Comments switched on.
        assertTrue(isOn("Route Comments"))
        click("Route Comments")
        // Waits for the confirmation before leaving, so the save has finished when the screen is
        // reopened.
        waitFor("Settings saved")
        back()
        open("Notifications", "notification_settings", "Route Comments")
        // The reopened screen loads the saved value; the next line reads the same value back from
        // the server through the manager.
        assertFalse(isOn("Route Comments"))
        assertFalse(runBlocking { NotificationsManager(context).getSettings().getOrThrow().routeComments })
        back()

        // Switches kept on the phone
        open("Appearance", "display_settings", "Keep screen on")
        click("Keep screen on")
        // The keep-screen-on flag is set on this activity's window right away.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        back()
        open("Privacy", "privacy_settings", "Home Location")
        // Home Location starts out not shared, and the change is kept only after Save.
        assertFalse(isShared("Home Location"))
        click("Home Location")
        click("Save")
        back()
        open("Backup & sync", "data_sync_settings", "Hazard Reports")
        // Switches Hazard Reports off; the restart below expects it to stay off.
        click("Hazard Reports")
        click("Sync now")
        // Each round checks for a finished sync first. Once one is shown, the remaining rounds
        // skip the idle and the sleep, which limits the wait to about 10 s of sleeping.
        repeat(500) { if (texts().any { it.startsWith("Last sync: ") && it != "Last sync: Never" }) return@repeat; idle(); Thread.sleep(20) }
        // The screen's texts are the failure message, and a sync time that reports a failure does
        // not count.
        assertTrue(texts().toString(), texts().any { it.startsWith("Last sync: ") && !it.endsWith("Never") && !it.contains("failed") })
        back()

        open("Language", "language_settings", "Čeština")
        click("Čeština")
        idle()
        // The per-app locale list on LocaleManager must now be exactly Czech.
        assertEquals("cs", context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags())
        back()

        // A new activity, as after a restart, so every check below reads saved values rather than
        // screen state.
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
        // The "Selected" marker must sit beside the Čeština text under the same parent.
        assertTrue(find("Selected")!!.parent!!.children.any { it.config.getOrNull(SemanticsProperties.Text)?.first()?.text == "Čeština" })
        // MainActivity applies the saved keep-screen-on setting to its own window at launch.
        launch(Robolectric.buildActivity(MainActivity::class.java))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    /** Registers a rider (an admin if [admin]) against the server stand-in; returns the id. */
    private fun rider(admin: Boolean = false): String {
        TestServer.server
        val email = "leaving${System.nanoTime()}@example.org"
        // The system property names this email before registering, for the server to treat it as
        // an admin.
        if (admin) System.setProperty("velvira.server.admins", email)
        AuthManager.initialize(context)
        return runBlocking { AuthManager.register("Leaving Rider", email, "throttle2024").getOrThrow().id }
    }

    /** AuthManager says signed out, its server call ran to its end, and the server stand-in holds no session of rider [id]. */
    private fun signedOut(id: String) {
        // Polls up to 500 rounds of 10 ms while AuthManager still reports a sign-in.
        repeat(500) { if (AuthManager.isLoggedIn.value) { idle(); Thread.sleep(10) } }
        assertFalse(AuthManager.isLoggedIn.value)
        // The success line must be in Robolectric's captured log under the "Velvira" tag, so the
        // logout request ran to completion.
        assertTrue(ShadowLog.getLogsForTag("Velvira").any { it.msg == "Logout API call successful" })
        assertTrue(TestServer.server.db.table("sessions").where { Db.`is`(it, "user_id", id) }.isEmpty())
    }

    @Test
    fun aNotificationSwitchTheServerRefusesGoesBack() {
        val id = rider()
        start("notification_settings")
        // The switch starts on, so a flip back to on can be told apart from the click.
        assertTrue(isOn("Route Comments"))
        // The session ended on the server, as after signing out on another device
        TestServer.server.db.table("sessions").delete { Db.`is`(it, "user_id", id) }
        click("Route Comments")
        // Waits up to 500 rounds of 10 ms while the switch reads off, giving the refused save time
        // to turn it back on.
        repeat(500) { if (!isOn("Route Comments")) { idle(); Thread.sleep(10) } }
        assertTrue(isOn("Route Comments"))
        // No success message may appear for a save the server refused.
        assertFalse(texts().contains("Settings saved"))
    }

    @Test
    fun accountLogoutSignsOutHereAndOnTheServer() {
        val id = rider()
        // The full app, so "Settings" below is the bottom tab rather than a route.
        launch(Robolectric.buildActivity(MainActivity::class.java))
        click("Settings")
        click("Account")
        click("Logout")
        signedOut(id)
        click("Online")
        waitFor("Online Features")
    }

    @Test
    fun adminPanelLogoutSignsOutHereAndOnTheServer() {
        val id = rider(admin = true)
        start(Screen.SettingsTab.route)
        click("Account")
        open("Admin Panel", "admin_dashboard", "Overview")
        // Waits until the settings page is gone, so the Logout clicked next is the admin panel's
        // rather than the Account page's.
        ComposeWindows.waitGone("Sync Settings")
        click("Logout")
        // The sign-in screen's text shows that the admin panel left for sign-in.
        waitFor("No account? Register")
        signedOut(id)
        nav.navigate(Screen.OnlineTab.route)
        waitFor("Online Features")
    }

    @Test
    fun headsetTestRatesTheMicrophoneAndPairedDevicesAreListed() {
        // Grants both permissions up front, so neither the microphone nor the Bluetooth screen
        // stops to ask.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        var t = 0
        // A voice at -9 dBFS: a 440 Hz sine of half the full scale
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Peak 16384 of a 32768 full scale is −6.0 dB, and a sine's RMS is another −3.0 dB
                // lower, which gives −9 dBFS. t keeps counting across reads so the wave continues
                // between buffers, at 16000 samples per second.
                for (i in 0 until size) data[offset + i] = (16384 * sin(2 * PI * 440 * t++ / 16000)).toInt().toShort()
                return size
            }
        })
        start("audio_settings")
        open("Headset test", "headset_test", "Start test")
        click("Start test")
        waitFor("Quality: Excellent")
        assertTrue(texts().any { it.startsWith("Microphone level -9 dBFS") })
        waitFor("Headset works")
        // Replaces the sine with the interface's default source, for which the test expects a Poor
        // rating and a failed test.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {})
        click("Start test")
        waitFor("Quality: Poor")
        waitFor("Headset test failed")

        // A bonded device with a name and battery level on an enabled adapter must show up in the
        // Bluetooth list.
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        val headset = adapter.getRemoteDevice("00:1B:66:A1:B2:C3")
        shadowOf(headset).setName("Sena 50S")
        shadowOf(headset).setBatteryLevel(80)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(headset))
        nav.navigate("bluetooth_settings")
        waitFor("Sena 50S")
        waitFor("Device · battery 80%")
    }

    @Test
    fun liveRiderModeOpensItsProfileAndTheColourIsKept() {
        val server = TestServer.server
        AuthManager.initialize(context)
        val email = "liverider${System.nanoTime()}@example.org"
        runBlocking { AuthManager.register("Live Rider", email, "throttle2024").getOrThrow() }
        start("live_rider_settings")
        waitFor("Enable LiveRider")
        // Invokes the first toggle's click action directly to enable LiveRider, because the mode
        // entries below are expected only after this.
        ComposeWindows.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Each mode opens its own profile screen
        for ((mode, route, shows) in listOf(
            Triple("Full", "liverider_full_profile", "Leaderboard Rank"),
            Triple("Anonymous", "liverider_anonymous_profile", "Map Marker Color"),
            Triple("Partial", "liverider_partial_profile", "Current Speed")
        )) {
            // Partial comes last, so it is the mode left selected and the one expected in the
            // saved settings.
            open(mode, route, shows)
            nav.popBackStack()
            waitFor("Change Color")
        }
        click("Change Color")
        for (channel in listOf("Red: 255", "Green: 128", "Blue: 51")) waitFor(channel) // #FF8033
        // Picking the swatch updates the channel readouts, here Blue to 255.
        click("#0099FF")
        waitFor("Blue: 255")
        click("Select")
        waitFor("#0099FF")
        // The enabled flag, the mode and the colour are saved on the phone.
        assertEquals(LiveRiderSettings(true, LiveRiderMode.PARTIAL, "#0099FF"), LiveRiderPrefs.load(context))
        val row = server.db.table("users").find("email", email)
        // Polls up to 500 rounds of 10 ms for the colour to show up on the server's user row.
        repeat(500) { if (row.get("liverider_color")?.asString != "#0099FF") Thread.sleep(10) }
        // The server row holds all three values as strings.
        assertEquals(listOf("true", "partial", "#0099FF"), listOf("liverider_enabled", "liverider_mode", "liverider_color").map { row.get(it).asString })

        // A new activity must show the saved colour and select Partial again.
        start("live_rider_settings")
        waitFor("#0099FF")
        assertTrue(waitFor("Partial").parent!!.children.any { it.config.getOrNull(SemanticsProperties.Selected) == true })
    }

    @Test
    fun debugScreenListsLogLinesAndApiCallsAndSharesTheLogFile() {
        TestServer.server
        // Logged before the screen opens, so it must come from earlier log lines rather than live
        // output.
        Logger.i("Debug marker 4711")
        // Makes an API call whose outcome does not matter here; the API monitor is expected to
        // list the call itself.
        runCatching { runBlocking { ApiClient(context).api.getNotificationSettings() } }
        start("debug")
        // Allows up to 100 idle rounds for the log lines to load.
        repeat(100) { if (texts().none { "Debug marker 4711" in it }) idle() }
        assertTrue(texts().any { "Debug marker 4711" in it })
        click("Share logs")
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual share intent.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The file is shared through the app's FileProvider authority, and reading it through the
        // content resolver must yield the marker.
        assertEquals("eu.velvira.fileprovider", uri.authority)
        assertTrue(context.contentResolver.openInputStream(uri)!!.reader().readText().contains("Debug marker 4711"))
        click("API Monitor")
        // Polls up to 200 rounds of 10 ms for the earlier notifications.php call to appear in the
        // monitor.
        repeat(200) { if (texts().none { "notifications.php" in it }) { idle(); Thread.sleep(10) } }
        assertTrue(texts().toString(), texts().any { "notifications.php" in it })
    }
}
