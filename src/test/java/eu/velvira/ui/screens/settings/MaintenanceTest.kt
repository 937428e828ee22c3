/*
 * Checks the maintenance screen for the current motorcycle. Two motorcycles are created through
 * the API, and the second is made current; its brand and model are typed with odd case and a
 * trailing space. The screen must still show that model's catalog entry and its service intervals.
 * The maintenance log then refuses an empty save, stores a typed entry, and shows it. The stored
 * row on the server carries the entered type under the current motorcycle's id.
 */
package eu.velvira.ui.screens.settings

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.type
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.TestServer
import eu.velvira.api.ApiClient
import eu.velvira.api.MotorcycleRequest
import eu.velvira.api.SetCurrentMotoRequest
import eu.velvira.auth.AuthManager
import eu.velvira.mainAppNavGraph
import eu.velvira.managers.MotorcyclesManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class MaintenanceTest {
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun catalogIntervalsOfTheCurrentBikeAndTheLog() {
        AuthManager.initialize(context)
        // The process-wide manager of an earlier test holds that test's context and sign-in.
        MotorcyclesManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The first motorcycle exists only so that there is a bike that is not current. The block
        // returns the second id, which is also made current.
        val motoId = runBlocking {
            AuthManager.register("Service Rider", "service${System.nanoTime()}@example.org", "throttle2024").getOrThrow()
            val api = ApiClient(context).api
            api.addMotorcycle(MotorcycleRequest("Yamaha", "MT-07", 2019)).motorcycle!!.id
            // The brand and model are stored exactly as typed, and the log below shows them
            // unchanged.
            api.addMotorcycle(MotorcycleRequest("honda", "CB500X ", 2021)).motorcycle!!.id
                .also { api.setCurrentMotorcycle(SetCurrentMotoRequest(it)) }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val nav = rememberNavController()
            NavHost(nav, "maintenance") { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        // The garage's free-text names find the catalog model regardless of case and spaces.
        waitFor("2013– · 471 cc · OBD2")
        // A service interval and its task are matched as one text joined by a line break.
        waitFor("Every 12000 km or 12 months\nReplace the oil and the oil filter")
        waitFor("Every 24 months\nReplace front and rear")

        click("Maintenance log")
        // The log shows the current motorcycle's name as stored, with its trailing space.
        waitFor("honda CB500X ")
        // Saving before anything is typed shows a prompt rather than storing an entry.
        click("Save maintenance")
        waitFor("Enter the maintenance done")
        type("Maintenance type", "Engine oil and filter")
        type("Mileage (km)", "12400")
        type("Notes", "10W-40")
        click("Save maintenance")
        // The new entry's row joins the mileage and the notes.
        waitFor("12400 km · 10W-40")
        // Reads the server's maintenance table directly, so the check covers what was stored
        // rather than what the screen shows.
        val row = server.db.table("maintenance").find("motorcycle_id", motoId)
        assertEquals("Engine oil and filter", row.get("maintenance_type").asString)
    }
}
