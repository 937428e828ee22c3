/*
 * Drives the Map tab's screens through the app's navigation graph in Robolectric, with a rider
 * placed at 48.2082, 16.3738 and a test server holding the remote data. Each test registers fresh
 * users, seeds rows straight into the server tables or the local Room database, and opens a route
 * in a new activity. It then taps and types through the composed UI and checks the result on
 * screen, on the map's markers, in posted notifications or in the stored rows. The local hazard
 * tables are cleared before or after the tests that count hazards, because the hazard-reporting
 * test expects exactly one stored hazard.
 */
package eu.velvira.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.find
import eu.velvira.ComposeWindows.type
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.ComposeWindows.waitGone
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.mainAppNavGraph
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavHostController
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import eu.velvira.ComposeWindows
import eu.velvira.ComposeWindows.idle
import eu.velvira.Screen
import eu.velvira.data.Hazard
import eu.velvira.data.HazardReport
import eu.velvira.data.HazardSeverity
import eu.velvira.data.RouteHazardType
import eu.velvira.database.RideDatabase
import eu.velvira.services.HazardProximityService
import eu.velvira.tracking.RouteManager
import eu.velvira.ui.screens.LiveRidersMapScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Map tab's jobs through the graph, against the server stand-in, with the rider near Vienna's Ring. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // in the legacy mode, after a native-mode test, no frames come
class MapTest {
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Appended to every name and email so that rows from earlier tests and runs on the shared
     * server do not collide.
     */
    private val tag = System.nanoTime()

    /**
     * This is a getter, so each read asks the context for the service again; the shadow calls
     * below act on the shadow of whatever manager it returns.
     */
    private val lm get() = context.getSystemService(LocationManager::class.java)!!
    /**
     * The time and elapsed-realtime fields are set to now, so the fix reads as current rather than
     * stale.
     */
    private fun at(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    @Before
    fun riderAt() {
        // The permission and the last known fix come first, so any screen that asks for the
        // position gets 48.2082, 16.3738 without a prompt.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(48.2082, 16.3738))
        // Reflection nulls the static instance so that the next use builds it against this test's
        // application context.
        AuthManager.initialize(context)
        // LocationService keeps the first application it was given; this test's is another
        eu.velvira.LocationService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The registered user is returned so tests can use their id; getOrThrow fails the test on a
     * registration error.
     */
    private fun user(name: String) = runBlocking { AuthManager.register(name, "$name$tag@example.org", "throttle2024").getOrThrow() }

    /**
     * Set from inside composition by open, so it holds the controller of the most recently opened
     * activity.
     */
    private var nav: NavHostController? = null

    /**
     * Each call builds a separate activity whose graph starts at the given route; earlier
     * activities are left as they are.
     */
    private fun open(route: String) = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
        setContent {
            nav = rememberNavController()
            NavHost(nav!!, route) { mainAppNavGraph(nav!!, false, {}, false, {}) }
        }
    }

    /**
     * A depth-first search through the view tree that returns the first MapView found, or null if
     * there is none.
     */
    private fun View.mapView(): MapView? =
        this as? MapView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).mapView() } }

    /**
     * Inserts straight into the server's table with verified set to 1, skipping the app's own add
     * flow.
     */
    private fun poi(name: String, category: String, lat: Double, lon: Double) = server.db.table("pois").insert(JsonObject().apply {
        addProperty("name", name); addProperty("category", category); addProperty("latitude", lat); addProperty("longitude", lon); addProperty("verified", 1)
    })

    @Test
    fun poiSearchByCategoryNearTheRiderAddAndRate() {
        user("poi")
        poi("Ring Fuel $tag", "gas_station", 48.2100, 16.3800)
        poi("Linz Fuel $tag", "gas_station", 48.3069, 14.2858) // about 155 km away
        poi("Ring Cafe $tag", "cafe", 48.2090, 16.3700)
        open("pois")
        waitFor("Ring Cafe $tag")
        // Filtering by the fuel category must hide the cafe, although the cafe lies within reach.
        click("⛽ Gas Station")
        waitGone("Ring Cafe $tag")
        waitFor("Ring Fuel $tag")
        // The second gas station lies about 155 km away, so it must stay out of the nearby results
        // even though its category matches.
        assertNull(find("Linz Fuel $tag"))

        // The new POI takes the rider's position; only its name is typed.
        click("Add POI")
        type("Name", "Rider Rest $tag")
        click("Add")
        waitGone("Add POI at your position")
        click("Rider Rest $tag")
        waitFor("Rate this place")
        click("4★") // a rating without a review
        waitFor("Rating submitted")
        // The rating row points at the POI's server id, so that id is looked up by the unique name
        // first.
        val rest = server.db.table("pois").find("name", "Rider Rest $tag").get("id").asString
        assertEquals(4, server.db.table("poi_ratings").find("poi_id", rest).get("rating").asInt)
    }

    @Test
    fun groupRideCreatedByOneRiderIsJoinedByAnother() {
        user("lead")
        open("group_rides_list")
        click("Create group ride")
        type("Title", "Danube Loop $tag")
        type("Start time", "2025-06-01 09:00")
        click("Create Ride")
        waitGone("Create Group Ride")

        // A second registration while the list stays open; the join below must then count as a
        // second participant, giving the total of 2.
        user("wing")
        click("Danube Loop $tag")
        click("Join Ride")
        waitFor("Participants (2)")
        waitFor("lead")
        waitFor("wing")
        waitFor("Leave")
    }

    @Test
    fun hazardReportedAtTheRiderShowsItsMarkerIsListedAndResolved() {
        val me = user("haz")
        val activity = open(Screen.MapTab.route)
        waitFor("Map View")
        click("Report Hazard")
        // The report form shows the last known fix set in riderAt, rounded to four decimals.
        waitFor("Location: 48.2082, 16.3738")
        click("🚔 Police")
        click("Report")
        waitFor("Active hazards: 1")
        // single() fails if the map holds no marker or more than one.
        val marker = activity.window.decorView.mapView()!!.map.markers.single()
        // The marker title uses a different emoji from the 🚔 button label, and the marker sits
        // exactly at the rider's fix.
        assertEquals("🚓 Police" to LatLng(48.2082, 16.3738), marker.title to marker.position)

        nav!!.navigate("hazard_list")
        waitFor("🚓 Police")
        // The hazard was reported at the rider's own position, so its distance rounds to 0.0 km.
        waitFor("0.0 km away · Unverified")

        // Once uploaded, the hazard carries the server's id, which its resolve takes.
        val dao = RideDatabase.getDatabase(context).hazardDao()
        // The poll gives up after 10 seconds: check throws once the deadline passes, and idle lets
        // pending UI work and coroutines run between reads.
        val end = System.currentTimeMillis() + 10_000
        while (!runBlocking { dao.getAllActiveHazardsList() }.single().syncedToServer) { check(System.currentTimeMillis() < end); idle(); Thread.sleep(20) }
        click("🚓 Police")
        click("Resolved")
        waitFor("Resolved: Police")
        // The server row is found by reporter id, so this checks that the resolve reached the
        // server and not just the local list.
        assertEquals("resolved", server.db.table("hazards").find("user_id", me.id).get("status").asString)
    }

    @Test
    fun hazardReportedFromTheMapKeepsItsSeverityAndDescription() {
        user("sev")
        val dao = RideDatabase.getDatabase(context).hazardDao()
        // Starts from an empty local table so that "Active hazards: 1" below counts only this
        // report.
        runBlocking { dao.deleteAllHazards() }
        try {
            open(Screen.MapTab.route)
            waitFor("Map View")
            click("Report Hazard")
            // The slider starts at severity 3.
            waitFor("Severity: 3")
            // The slider is the first node exposing SetProgress; its action is called directly
            // with 5 because a drag cannot be simulated here.
            ComposeWindows.nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
                .config[SemanticsActions.SetProgress].action!!.invoke(5f)
            waitFor("Severity: 5")
            type("Description (optional)", "Gravel on the bend")
            click("Report")
            waitFor("Active hazards: 1")
            val end = System.currentTimeMillis() + 10_000
            while (!runBlocking { dao.getAllActiveHazardsList() }.single().syncedToServer) { check(System.currentTimeMillis() < end); idle(); Thread.sleep(20) }
            val hazard = runBlocking { dao.getAllActiveHazardsList() }.single()
            // A slider value of 5 is stored as the severity string "critical", and the optional
            // description is kept.
            assertEquals("critical" to "Gravel on the bend", hazard.severity to hazard.description)
        } finally {
            runBlocking { dao.deleteAllHazards() } // the map test reporting one counts the stored ones
        }
    }

    @Test
    fun proximityServiceAlertsForHazardsWithinFiveKmOnly() {
        val dao = RideDatabase.getDatabase(context).hazardDao()
        runBlocking { dao.deleteAllHazards() }
        fun hazard(type: String, north: Double, east: Double) = runBlocking {
            dao.insertHazard(Hazard(type = type, latitude = 48.2082 + north, longitude = 16.3738 + east, description = null, severity = "high", reporterId = null, reporterName = null))
        }
        hazard("pothole", 0.009, 0.0) // 1 km north
        hazard("debris", 0.072, 0.0) // 8 km north
        hazard("crash", 0.04, 0.06) // 6.3 km away, inside a 5 km box around the rider
        // The service is created before the location update, so it is already listening when the
        // fix arrives.
        Robolectric.buildService(HazardProximityService::class.java).create()
        shadowOf(lm).simulateLocation(at(48.2082, 16.3738))
        // Reads the title of every notification posted so far; it is re-run on each call.
        val titles = { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() } }
        val end = System.currentTimeMillis() + 10_000
        // Unlike the other polls, this one stops quietly at the deadline; the assertion below then
        // reports the missing alert.
        while ("⚠️ Pothole Ahead!" !in titles() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        // The extra wait gives late alerts for the debris or the crash time to appear, so the
        // exact-list check can catch them.
        Thread.sleep(200); idle()
        // Only the "Ahead!" titles are kept, so other notifications do not affect the comparison.
        assertEquals(listOf("⚠️ Pothole Ahead!"), titles().filter { it.endsWith("Ahead!") })
    }

    @Test
    fun nearbyHazardQueriesReturnTheActiveHazardsInTheBox() {
        val dao = RideDatabase.getDatabase(context).hazardDao()
        runBlocking { dao.deleteAllHazards() }
        fun hazard(type: String, north: Double, east: Double) = runBlocking {
            Hazard(type = type, latitude = 48.2082 + north, longitude = 16.3738 + east, description = null, severity = "high", reporterId = null, reporterName = null).also { dao.insertHazard(it) }
        }
        val pothole = hazard("pothole", 0.009, 0.0) // 1 km north
        hazard("debris", 0.072, 0.0) // 8 km north
        hazard("crash", 0.04, 0.06) // 6.3 km away, inside a 5 km box around the rider
        hazard("oil", 0.0, 0.07) // 5.2 km east, outside the box
        try {
            // The query works on a box, not a circle: the crash is about 4.4 km north and 4.4 km
            // east (0.06° × 111 km × cos 48.2°), so it lies inside although it is 6.3 km away,
            // while the oil is 0.07° × 74 km ≈ 5.2 km east and lies outside.
            assertEquals(setOf("pothole", "crash"), runBlocking { dao.getHazardsNearLocation(48.2082, 16.3738) }.map { it.type }.toSet())
            // Once the pothole is marked as alerted, only the crash remains in the unalerted
            // query.
            runBlocking { dao.markHazardAsAlerted(pothole.id) }
            assertEquals(listOf("crash"), runBlocking { dao.getUnalertedHazardsNearLocation(48.2082, 16.3738) }.map { it.type })
        } finally {
            runBlocking { dao.deleteAllHazards() } // the map test reporting one counts the stored ones
        }
    }

    @Test
    fun routeManagerFindsNearbyHazardReportsAlsoOnceSynced() {
        val reports = RideDatabase.getDatabase(context).hazardReportDao()
        fun report(north: Double, synced: Boolean) = runBlocking {
            reports.insertReport(HazardReport(latitude = 48.2082 + north, longitude = 16.3738, type = RouteHazardType.POTHOLE,
                severity = HazardSeverity.HIGH, timestamp = System.currentTimeMillis(), isSyncedToServer = synced))
        }
        val uploaded = report(0.009, true) // 1 km north, already sent to the server
        val pending = report(0.0045, false) // 500 m north
        report(0.072, true) // 8 km north
        // Results come nearest first: the pending report at 500 m comes before the uploaded one at
        // 1 km, so the synced flag does not filter anything out.
        assertEquals(listOf(pending, uploaded), runBlocking { RouteManager(context).getHazardsNearLocation(48.2082, 16.3738) }.map { it.id })
    }

    @Test
    fun routeSavedFavouritedAndOpenedById() {
        user("ann")
        open("saved_routes")
        waitFor("No Routes Yet")
        click("Create route")
        type("Route name", "Wachau $tag")
        // The first waypoint is the fix set in riderAt; the simulated move gives the second.
        click("Add my position")
        shadowOf(lm).simulateLocation(at(48.3000, 16.5000))
        click("Add my position")
        // The move is 0.0918° north ≈ 10.2 km and 0.1262° east ≈ 9.4 km, which gives about 13.9 km
        // in a straight line.
        waitFor("2 waypoints · 13.9 km")
        click("Save Route")
        waitGone("New Route")
        waitFor("Wachau $tag")

        val ben = user("ben") // another rider: the route is not among his saved ones until he marks it
        nav!!.navigate("saved_routes")
        waitFor("No Routes Yet")
        nav!!.navigate("routes_discovery")
        click("Wachau $tag")
        // The detail screen shows the stored distance; the time estimate rounds to 0 min.
        waitFor("13.9 km · about 0 min · beginner")
        click("Add to favourites")
        waitFor("Remove from favourites")
        // The detail destination's id argument is read now, to compare it with the one reached
        // from the saved list.
        val id = nav!!.currentBackStackEntry!!.arguments!!.getString("id")
        nav!!.navigate("saved_routes")
        // Waiting for the detail label to disappear confirms the navigation back to the saved list
        // has happened.
        waitGone("Remove from favourites")
        click("Wachau $tag")
        waitFor("Remove from favourites")
        assertEquals(id, nav!!.currentBackStackEntry!!.arguments!!.getString("id"))

        // Two routes share a name: the card tapped, and the one whose Save is tapped, is the one meant
        fun route(km: Double) = server.db.table("routes").insert(JsonObject().apply {
            addProperty("name", "Loop $tag"); addProperty("user_id", ben.id); addProperty("difficulty", "beginner")
            addProperty("distance_km", km); add("waypoints", JsonArray())
        }).get("id").asString
        val older = route(12.0)
        route(30.0) // listed first, newest first
        nav!!.navigate("routes_discovery")
        // The card is found by its distance, since both routes show the same name.
        click("12.0 km · 0 waypoints · beginner")
        assertEquals(older, nav!!.currentBackStackEntry!!.arguments!!.getString("id"))
        nav!!.popBackStack()
        // Flattens a semantics subtree, with the node itself first.
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        var card: SemanticsNode = waitFor("12.0 km · 0 waypoints · beginner")
        // Climbs from the matched text up to the nearest clickable ancestor, which is the card
        // itself.
        while (card.config.getOrNull(SemanticsActions.OnClick) == null) card = card.parent!!
        card.all().first { it !== card && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke() // its Save
        val end = System.currentTimeMillis() + 10_000
        while (ComposeWindows.texts().count { it == "Saved" } < 2) { check(System.currentTimeMillis() < end); idle(); Thread.sleep(20) } // Wachau's and this one
        // Ben now has Wachau and this route as favourites; the row for the older route must carry
        // his id.
        assertEquals(ben.id.toString(), server.db.table("route_favorites").find("route_id", older)?.get("user_id")?.asString)
    }

    @Test
    fun liveRidersMapShowsAFriendSharingTheirPosition() {
        val ann = user("ann"); val bob = user("bob")
        // An accepted friendship is inserted directly, which lets Bob see Ann.
        server.db.table("friendships").insert(JsonObject().apply { addProperty("user_id", ann.id); addProperty("friend_id", bob.id); addProperty("status", "accepted") })
        // Logs in as Ann so that the sharing screen below posts her location.
        runBlocking { AuthManager.login("ann$tag@example.org", "throttle2024").getOrThrow() }
        // A separate activity hosts only the live-riders screen, outside the navigation graph.
        val shared = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        shared.get().setContent { LiveRidersMapScreen({}, {}) }
        click("Share my location")
        waitFor("Friends see you live")
        shadowOf(lm).simulateLocation(at(48.2100, 16.3700))
        val end = System.currentTimeMillis() + 10_000
        // Waits until Ann's position has reached the server's locations table.
        while (server.db.table("locations").find("user_id", ann.id) == null) { check(System.currentTimeMillis() < end); idle(); Thread.sleep(20) }
        // Ann's activity is fully torn down before the session switches to Bob.
        shared.pause().stop().destroy()

        runBlocking { AuthManager.login("bob$tag@example.org", "throttle2024").getOrThrow() }
        val activity = open("live_riders_map")
        click("Share my location")
        waitFor("48.2100, 16.3700 · Just now")
        // The rider's own marker is titled "You" and is removed before the comparison, so only Ann
        // should remain.
        assertEquals(listOf("ann"), activity.window.decorView.mapView()!!.map.markers.map { it.title } - "You")
    }
}
