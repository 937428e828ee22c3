/*
 * Tests the fuel log screen and the fuel log manager against the test server. The first test
 * creates a motorcycle with a base fuel price through the API and makes it current. It then opens
 * the graph on "fuel_log", enters three refuels, and checks each entry's cost, the last and
 * average consumption, the stored count, and the deletion of the newest entry. The second test
 * syncs a refuel recorded locally for a ride and finds it listed under that ride's motorcycle.
 * refuel only fills in and submits the form, so callers wait for the resulting row themselves.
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
import eu.velvira.ComposeWindows.waitGone
import eu.velvira.TestServer
import eu.velvira.api.ApiClient
import eu.velvira.api.MotorcycleRequest
import eu.velvira.api.SetCurrentMotoRequest
import eu.velvira.auth.AuthManager
import eu.velvira.data.FuelLog
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import eu.velvira.mainAppNavGraph
import eu.velvira.managers.FuelLogManager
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
class FuelLogTest {
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Does not wait after submitting; each caller waits for the entry's row text, which also
     * orders the next refuel after this one.
     */
    private fun refuel(liters: String, odometer: String) {
        type("Liters", liters)
        type("Odometer (km)", odometer)
        click("Add refuel")
    }

    @Test
    fun threeRefuelsGiveTheConsumptionAndAnEmptyAmountIsRefused() {
        AuthManager.initialize(context)
        // The process-wide manager of an earlier test holds that test's context and sign-in.
        MotorcyclesManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The block's value is the new id: also registers the motorcycle as current and still
        // passes the id through. baseFuelPrice 1.8 is the price that every cost below is derived
        // from.
        val motoId = runBlocking {
            AuthManager.register("Fuel Rider", "fuel${System.nanoTime()}@example.org", "throttle2024").getOrThrow()
            val api = ApiClient(context).api
            api.addMotorcycle(MotorcycleRequest("Honda", "CB500X", 2021, baseFuelPrice = 1.8)).motorcycle!!.id
                .also { api.setCurrentMotorcycle(SetCurrentMotoRequest(it)) }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val nav = rememberNavController()
            NavHost(nav, "fuel_log") { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        // The screen names the current motorcycle once it has loaded.
        waitFor("Honda CB500X")

        // Submitting with empty fields shows a prompt instead of adding an entry; this is the
        // refused empty amount in the test name.
        click("Add refuel")
        waitFor("Enter the liters refueled")

        refuel("16.4", "31250")
        // 16.4 L × 1.8 = 29.52, shown with two decimals for both the liters and the cost.
        waitFor("16.40 L · € 29.52")
        refuel("13.8", "31540")
        // 13.8 L × 1.8 = 24.84.
        waitFor("13.80 L · € 24.84")
        refuel("15.1", "31870")
        // 15.1 L × 1.8 = 27.18.
        waitFor("15.10 L · € 27.18")
        // FuelManager: the last refill's liters over the distance since the one before; the average
        // takes the liters refilled after the first refill over the distance from it (28.9 L / 620 km).
        waitFor("Last consumption: 4.58 L/100km")
        // The last figure is 15.1 L over 31870 − 31540 = 330 km, which gives 4.576, shown as 4.58.
        // The average is 28.9 / 620 × 100 = 4.661, shown as 4.66.
        waitFor("Average consumption: 4.66 L/100km")
        // Counts the entries the manager fetches for this motorcycle, so all three saves reached
        // the server.
        assertEquals(3, runBlocking { FuelLogManager.getFuelLogs(context, motoId) }.getOrThrow().size)

        click("Delete refuel") // the newest
        waitGone("15.10 L · € 27.18")
        // Only the newest, 15.1 L, is gone, and the other two come back in the order they were
        // entered.
        assertEquals(listOf(16.4, 13.8), runBlocking { FuelLogManager.getFuelLogs(context, motoId) }.getOrThrow().map { it.liters })
    }

    @Test
    fun aSyncedRideRefuelIsListedUnderTheRidesMotorcycle() {
        AuthManager.initialize(context)
        val motoId = runBlocking {
            AuthManager.register("Sync Rider", "sync${System.nanoTime()}@example.org", "throttle2024").getOrThrow()
            ApiClient(context).api.addMotorcycle(MotorcycleRequest("Yamaha", "Tenere 700", 2022)).motorcycle!!.id
        }
        // The fuel log refers only to the ride's id, so the motorcycle can be reached only through
        // this session. The session is therefore inserted into the local database before syncing.
        val ride = RideSession(name = "Pass ride", motorcycleId = motoId)
        // totalCost 22.5 equals 12.5 L × 1.8, and the timestamp is fixed.
        val log = FuelLog(rideSessionId = ride.id, timestamp = 1_700_000_000_000L, liters = 12.5, pricePerLiter = 1.8, totalCost = 22.5)
        runBlocking { RideDatabase.getDatabase(context).rideSessionDao().insertSession(ride) }

        // The sync reports one uploaded log.
        assertEquals(1, runBlocking { FuelLogManager.syncLocalFuelLogs(context, listOf(log)) }.getOrThrow())
        // The synced log is then listed under the ride's motorcycle id.
        assertEquals(listOf(12.5), runBlocking { FuelLogManager.getFuelLogs(context, motoId) }.getOrThrow().map { it.liters })
    }
}
