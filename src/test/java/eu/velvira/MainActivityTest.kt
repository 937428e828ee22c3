/*
 * Drives MainActivity under Robolectric and reads its Compose UI through the semantics tree. Each
 * test builds a resumed activity and stores its Compose root in root. It then taps nodes at their
 * centre and advances the main looper in 20 ms steps, so posted work and animations run. Two tests
 * put a bare NavHost over mainAppNavGraph in place of the content to reach routes directly,
 * seeding the ride database so track_detail has a ride to load. The gear test reads
 * TestServer.server before AuthManager makes any call.
 */
package eu.velvira

import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import eu.velvira.auth.AuthManager
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the app as its launcher does, walks the bottom bar and opens a route that carries an id. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * Set in each test before nodes, tab, has or tap run, since they all start from it.
     */
    private lateinit var root: ViewRootForTest

    @Test
    fun startsOnRidersSwitchesTabsAndOpensARouteWithAnId() {
        // setup() takes the activity through create, start and resume, so its first composition
        // exists before the root is looked up.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        root = activity.window.decorView.composeRoot()!!
        idle()
        assertTrue(has("Start Ride"))
        assertTrue(tab("Riders").selected())
        // Taken after idle so the first screen has settled; the NATIVE graphics mode lets draw
        // produce real pixels.
        screenshot(activity.window.decorView)

        // Ends on Riders, the start tab, and Start Ride must show there and on no other tab.
        for (label in listOf("Map", "Online", "Settings", "Riders")) {
            tap(tab(label))
            assertTrue(label, tab(label).selected())
            assertEquals(label == "Riders", has("Start Ride"))
        }

        // The graph as MainApp builds it, with the argument of "track_detail/{id}" read back.
        var nav: NavHostController? = null
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav!!, Screen.RidesTab.route) { mainAppNavGraph(nav!!, false, {}, false, {}) }
        }
        idle()
        // Seeded before navigating, so the detail screen finds a ride with id 42.
        runBlocking { RideDatabase.getDatabase(activity).rideSessionDao().insertSession(RideSession(id = "42", name = "Ride 42", endTime = 1L)) }
        nav!!.navigate("track_detail/42")
        val end = System.currentTimeMillis() + 5_000 // the ride loads on another thread; a spinner turns meanwhile
        // Real sleeps let the loading thread work while the looper clock moves in step. The loop
        // stops at the first Statistics or after five seconds, and the asserts below decide the
        // outcome.
        do { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) } while (!has("Statistics") && System.currentTimeMillis() < end)
        // The {id} placeholder of track_detail/{id} is filled from the path, so track_detail/42
        // yields the argument "42".
        assertEquals("42", nav!!.currentBackStackEntry?.arguments?.getString("id"))
        assertTrue(has("Statistics")) // the ride's own detail
        assertFalse(has("Start Ride"))
    }

    @Test
    fun everyRouteOfTheGraphOpens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav!!, Screen.RidesTab.route) { mainAppNavGraph(nav!!, false, {}, false, {}) }
        }
        root = activity.window.decorView.composeRoot()!!
        idle()
        runBlocking { RideDatabase.getDatabase(activity).rideSessionDao().insertSession(RideSession(id = "1", name = "Ride 1", endTime = 1L)) } // track_detail/1
        for (route in nav!!.graph.mapNotNull { it.route }) {
            // Any {name} placeholder becomes 1, so track_detail/{id} opens as track_detail/1, the
            // ride seeded above.
            nav!!.navigate(route.replace(Regex("\\{[^}]+}"), "1"))
            idle()
            // The destination keeps its pattern route, so it is compared with the string before
            // replacement.
            assertEquals(route, nav!!.currentDestination?.route)
            // More than the bare root node means the screen composed some content.
            assertTrue(route, nodes().size > 1)
        }
    }

    @Test
    fun startingARideShowsTheRideNotificationAndHidesTheBottomBar() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        root = activity.window.decorView.composeRoot()!!
        idle()
        tap(nodes().first { it.text() == "Start Ride" })
        val manager = activity.getSystemService(NotificationManager::class.java)!!
        // Exactly one active notification, with id 1001.
        assertEquals(listOf(1001), shadowOf(manager).activeNotifications.map { it.id })
        assertFalse(has("Riders")) // ride_hud shows no bottom bar
    }

    @Test
    fun theTabsOpenSosMaintenanceEmergencyContactsLiveRidersAndTheRouteEditor() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        root = activity.window.decorView.composeRoot()!!
        idle()
        // Each row is the tab to open, the clickable entry on it, and words the opened screen must
        // show as text or in a content description.
        for ((label, entry, shows) in listOf(
            Triple("Settings", "SOS", "Emergency SOS"),
            Triple("Settings", "Maintenance", "Maintenance log"),
            Triple("Online", "Emergency contacts", "Add contact"),
            Triple("Map", "Live riders", "Live Riders"),
            Triple("Map", "Route editor", "New Route")
        )) {
            tap(tab(label))
            idle() // the tab's root has faded in
            // Only clickable nodes qualify, so a node that merely shows the same text is passed
            // over.
            tap(nodes().first { it.text() == entry && SemanticsActions.OnClick in it.config })
            assertTrue(shows, nodes().any { it.text() == shows || shows in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
            // Back returns to the tab's root, so the next row starts from the bottom bar.
            activity.onBackPressedDispatcher.onBackPressed()
            repeat(2) { idle() }
        }
    }

    @Test
    fun theProfileGearOpensSettingsAndTheOnlineTabComesBack() {
        // Read only for its side effect: it starts the server and sets the API base URL before
        // AuthManager builds a client.
        TestServer.server
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AuthManager.initialize(activity)
        // A fresh address each run keeps the shared server from refusing it as already registered.
        runBlocking { AuthManager.register("Gear Rider", "gear${System.nanoTime()}@example.org", "throttle2024").getOrThrow() }
        root = activity.window.decorView.composeRoot()!!
        tap(tab("Online"))
        idle()
        // The gear has no text and its content description is exactly Settings, which tells it
        // apart from the Settings tab that carries text.
        tap(nodes().first { it.text().isEmpty() && it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Settings") })
        assertTrue(tab("Settings").selected())
        tap(tab("Online"))
        idle()
        assertTrue(tab("Online").selected())
        assertTrue(has("Friends") && !has("Appearance"))
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose root; null when
     * there is none.
     */
    private fun View.composeRoot(): ViewRootForTest? =
        this as? ViewRootForTest ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).composeRoot() } }

    /**
     * Pre-order list of the merged semantics tree, root included, rebuilt on every call so it
     * follows the latest composition.
     */
    private fun nodes(node: SemanticsNode = root.semanticsOwner.rootSemanticsNode): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Joins a node's text entries with the default ", ", so a node merging "Start" and "Ride"
     * reads "Start, Ride"; no text gives "".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()
    private fun SemanticsNode.selected() = config.getOrNull(SemanticsProperties.Selected) == true
    private fun has(text: String) = nodes().any { it.text() == text }
    /**
     * The first clickable node whose whole text equals the label; first throws when none matches.
     */
    private fun tab(label: String) = nodes().first { it.text() == label && SemanticsActions.OnClick in it.config }

    private fun tap(node: SemanticsNode) {
        // A down and an up at the same instant and point, the centre of the node's bounds, which
        // Compose takes as a click; idle then lets the result compose.
        val at = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x, at.y, 0))
        }
        idle()
    }

    /**
     * Twenty 20 ms steps, 400 ms of looper time, so posted work and short animations complete.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /** The window as a person would see it: app/target/screenshots/MainActivity.png. */
    private fun screenshot(view: View) {
        // Needs a laid-out view: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        // Overwrites any earlier file; PNG is lossless, so the quality argument has no effect.
        File(dir, "MainActivity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
