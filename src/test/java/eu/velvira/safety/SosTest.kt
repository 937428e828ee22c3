/*
 * Drives the SOS screen of the app's navigation graph. Each test runs as a newly registered
 * signed-in user, with a simulated GPS fix and a fresh MainActivity. Holding SOS for 3.1 s
 * triggers it, 2.9 s does not, and cancelling goes through a confirmation dialog. The tests check
 * sent texts through Robolectric's SMS shadow, whose last multipart message is cleared in setUp,
 * and server rows in the sos table filtered to this user. Without contacts the screen reports it
 * and nothing is sent; without a fix the text says the location is unavailable and the row stores
 * 0.0.
 */
package eu.velvira.safety

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.telephony.SmsManager
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import eu.velvira.MainActivity
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.mainAppNavGraph
import eu.velvira.managers.EmergencyContact
import eu.velvira.managers.SOSManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The SOS screen as the app's graph shows it: a signed-in rider, a position fix, the server stand-in. */
@RunWith(AndroidJUnit4::class)
class SosTest {
    private val server = TestServer.server
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var userId: String
    private lateinit var tree: ComposeTree
    /**
     * Read anew on every use from the default SmsManager's shadow.
     */
    private val sms get() = shadowOf(SmsManager.getDefault())

    @Before
    fun setUp() {
        AuthManager.initialize(context)
        sms.clearLastSentMultipartTextMessageParams() // the default SmsManager outlives a test
        // A nanoTime address gives every test its own account and so its own sos rows.
        userId = runBlocking { AuthManager.register("Road Rider", "rider${System.nanoTime()}@example.org", "throttle2024").getOrThrow().id }
        // The fix is simulated before the activity starts, so the screen has a position when SOS
        // fires.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.4642; longitude = 9.19; time = System.currentTimeMillis() })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starting the graph at the sos route puts the SOS screen up directly.
        activity.setContent { val nav = rememberNavController(); NavHost(nav, "sos") { mainAppNavGraph(nav, false, {}, false, {}) } }
        tree = ComposeTree(activity)
    }

    /**
     * Two contacts, the second without a relationship; the trigger tests expect both to be texted.
     */
    private fun saveContacts() {
        SOSManager.saveEmergencyContact(context, EmergencyContact(name = "Anna", phone = "+393331111111", relationship = "Sister"))
        SOSManager.saveEmergencyContact(context, EmergencyContact(name = "Marco", phone = "+393332222222"))
    }

    /**
     * Filters the shared server's sos table to this test's user, so rows of other tests do not
     * count.
     */
    private fun sosRows(): List<JsonObject> = server.db.table("sos").where { it.get("user_id").asString == userId }

    @Test
    fun holdingThreeSecondsTextsEachContactAndCancelEndsIt() {
        saveContacts()
        // Held 3.1 s, just past the three-second threshold; until then waits for the active state.
        tree.press("SOS", holdMs = 3_100)
        tree.until { "SOS ACTIVE" in tree.texts() }

        assertTrue(tree.texts().contains("SOS sent to 2 contact(s)"))
        val last = sms.lastSentMultipartTextMessageParams
        // The last text went to the second saved contact, the last one in the saved order.
        assertEquals("+393332222222", last.destinationAddress)
        // The text carries a maps link built from the simulated fix's latitude and longitude.
        assertTrue(last.parts.joinToString("").contains("https://maps.google.com/?q=45.4642,9.19"))
        val row = sosRows().single()
        assertEquals("active", row.get("status").asString)
        // The server row stores the fix's latitude within 1e-9.
        assertEquals(45.4642, row.getAsJsonObject("location").get("lat").asDouble, 1e-9)

        // The first press opens a confirmation dialog; the second, read from the dialog's own
        // window, confirms.
        tree.press("Cancel SOS")
        ComposeTree { ShadowDialog.getLatestDialog().window!!.decorView }.press("Cancel SOS")
        // The in-list check matches the exact text, so this waits for the plain SOS button to
        // return.
        tree.until { "SOS" in tree.texts() }
        assertEquals("cancelled", sosRows().single().get("status").asString)
    }

    @Test
    fun releasingBeforeThreeSecondsSendsNothing() {
        saveContacts()
        // Held 2.9 s, just under the threshold; settle then runs 5 s of looper time plus a second
        // of real time so any late send would show.
        tree.press("SOS", holdMs = 2_900)
        tree.settle(5_000)
        assertTrue(tree.texts().contains("SOS"))
        assertFalse(tree.texts().contains("SOS ACTIVE"))
        assertNull(sms.lastSentMultipartTextMessageParams)
        assertTrue(sosRows().isEmpty())
    }

    @Test
    fun withoutContactsTheScreenSaysSoAndWithoutAFixTheTextSaysSo() {
        tree.press("SOS", holdMs = 3_100)
        // With no contacts the screen shows this message, and neither a text nor a server row is
        // produced.
        tree.until { "No emergency contacts configured. Please add contacts in Settings." in tree.texts() }
        assertNull(sms.lastSentMultipartTextMessageParams)
        assertTrue(sosRows().isEmpty())

        saveContacts()
        // Calling triggerSOS directly with a null location still texts both contacts once they
        // exist.
        assertEquals("SOS sent to 2 contact(s)", runBlocking { SOSManager.triggerSOS(context, null) }.getOrThrow())
        assertTrue(sms.lastSentMultipartTextMessageParams.parts.joinToString("").contains("Location: Location unavailable"))
        // With no fix the server row's latitude is 0.0.
        assertEquals(0.0, sosRows().single().getAsJsonObject("location").get("lat").asDouble, 0.0)
    }
}
