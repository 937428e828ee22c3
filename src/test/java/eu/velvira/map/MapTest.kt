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
import com.google.gson.JsonObject
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.find
import eu.velvira.ComposeWindows.type
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.ComposeWindows.waitGone
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.mainAppNavGraph
import kotlinx.coroutines.runBlocking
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
    private val tag = System.nanoTime()

    @Before
    fun riderAt() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = context.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.2082; longitude = 16.3738 })
        AuthManager.initialize(context)
    }

    private fun user(name: String) = runBlocking { AuthManager.register(name, "$name$tag@example.org", "throttle2024").getOrThrow() }

    private fun open(route: String) = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
        val nav = rememberNavController()
        NavHost(nav, route) { mainAppNavGraph(nav, false, {}, false, {}) }
    }

    private fun poi(name: String, category: String, lat: Double, lon: Double) = server.db.table("pois").insert(JsonObject().apply {
        addProperty("name", name); addProperty("category", category); addProperty("latitude", lat); addProperty("longitude", lon); addProperty("verified", 1)
    })

    @Test
    fun poiSearchByCategoryNearTheRiderAndAdd() {
        user("poi")
        poi("Ring Fuel $tag", "gas_station", 48.2100, 16.3800)
        poi("Linz Fuel $tag", "gas_station", 48.3069, 14.2858) // about 155 km away
        poi("Ring Cafe $tag", "cafe", 48.2090, 16.3700)
        open("pois")
        waitFor("Ring Cafe $tag")
        click("⛽ Gas Station")
        waitGone("Ring Cafe $tag")
        waitFor("Ring Fuel $tag")
        assertNull(find("Linz Fuel $tag"))

        click("Add POI")
        type("Name", "Rider Rest $tag")
        click("Add")
        waitGone("Add POI at your position")
        click("Rider Rest $tag")
        waitFor("Rate this place")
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

        user("wing")
        click("Danube Loop $tag")
        click("Join Ride")
        waitFor("Participants (2)")
        waitFor("lead")
        waitFor("wing")
        waitFor("Leave")
    }
}
