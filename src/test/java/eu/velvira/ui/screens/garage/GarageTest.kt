/*
 * Drives the garage screen end to end under Robolectric against the test server. It registers a
 * fresh rider, composes the app's navigation graph on the garage route, adds two motorcycles
 * through the form, and changes one's year. It then marks one as current and deletes one, checking
 * both the on-screen texts and what the motorcycles manager loads back. addMotorcycle returns only
 * once the new card is shown, so each step starts from a settled list. The manager's singleton is
 * cleared by reflection before signing in, so that its next getInstance is built with this test's
 * context.
 */
package eu.velvira.ui.screens.garage

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.waitGone
import eu.velvira.ComposeWindows.type
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.TestServer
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
@Config(qualifiers = "w411dp-h1200dp")
class GarageTest {
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Fills and submits the add form, then blocks until a card titled "brand model" appears, so a
     * following call or click sees the updated list.
     */
    private fun addMotorcycle(brand: String, model: String, year: String) {
        click("Add motorcycle")
        type("Brand", brand)
        type("Model", model)
        type("Year", year)
        click("Save Car")
        waitFor("$brand $model")
    }

    @Test
    fun addEditSetCurrentAndDelete() {
        // AuthManager has to be initialized with the context before register is called.
        AuthManager.initialize(context)
        // The process-wide manager of an earlier test holds that test's context and sign-in.
        MotorcyclesManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The nanoTime suffix gives every run a new address, so registration cannot collide with
        // an account an earlier test left on the same server.
        runBlocking { AuthManager.register("Garage Rider", "garage${System.nanoTime()}@example.org", "throttle2024").getOrThrow() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val nav = rememberNavController()
            // Starting the graph on "vehicle_garage" opens the garage directly, without passing
            // through the tabs.
            NavHost(nav, "vehicle_garage") { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        // The empty-list text confirms that the new rider starts with no motorcycles.
        waitFor("No motorcycles yet")
        addMotorcycle("Honda", "CB500X", "2021")
        addMotorcycle("Yamaha", "MT-07", "2019")
        // The Honda card must still be listed after the second add.
        waitFor("Honda CB500X")

        click("Yamaha MT-07")
        waitFor("Year: 2019")
        click("Edit")
        // Waits until the edit form shows the stored year before typing, so the new year is
        // entered into a loaded form.
        waitFor("2019")
        type("Year", "2020")
        click("Save Car")
        waitFor("Year: 2020")
        click("Back")

        click("Set as current") // the first card: the Honda
        waitFor("Current")
        // The singleton is created again here after the reset, now with this test's context and
        // sign-in.
        val manager = MotorcyclesManager.getInstance(context)
        // Reloads before currentMotorcycle is read, so the assertion reflects what the server
        // returned after the click, not only what the screen shows.
        runBlocking { manager.loadMotorcycles() }
        assertEquals("CB500X", manager.currentMotorcycle.value?.model)

        click("Delete") // the first card again
        // Waiting for the Honda card to disappear first ensures the Yamaha check runs on the list
        // as it is after the deletion.
        waitGone("Honda CB500X")
        waitFor("Yamaha MT-07")
        assertEquals(listOf("MT-07"), runBlocking { manager.loadMotorcycles() }.getOrThrow().map { it.model })
    }
}
