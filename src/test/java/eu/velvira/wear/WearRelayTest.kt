/*
 * Reports phone state through PhoneLink, then calls the tile and complication services directly
 * and compares the texts they build. A further test broadcasts CRASH_OK and checks the message
 * PhoneLink recorded and the toast. PhoneLink is static, so the setup step reconnects it and
 * empties its sent list before each test.
 */
package eu.velvira.wear

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.Peer
import unnamed.RelayState
import unnamed.TileRequest

/** What the phone relays, as the tiles and complications show it, and the crash-OK message back. */
@RunWith(RobolectricTestRunner::class)
class WearRelayTest {
    @Before
    fun phone() {
        PhoneLink.connect(true)
        PhoneLink.sent().clear()
    }

    /**
     * Every name except Ana gets true as Peer's second argument.
     */
    private fun peers(vararg names: String) = names.map { Peer(it, it != "Ana") }

    @Test
    fun groupTileListsThePeersUpToFourThenPlusN() {
        val tile = Robolectric.setupService(GroupTileService::class.java)
        PhoneLink.report(RelayState(true, "Alps", peers("Cleo", "Ana", "Ben"), 60, 3))
        // Input Cleo, Ana, Ben gives Ben, Cleo, Ana: the true peers sorted by name, then Ana. With
        // six names, Ben, Cleo, Dan and Eve are shown, and the other two (Fay, Ana) become +2.
        assertEquals(listOf("Alps", "Ben", "Cleo", "Ana", "Open", "Refresh"), tile.onTileRequest(TileRequest(null)).texts())
        PhoneLink.report(RelayState(true, "Alps", peers("Cleo", "Ana", "Ben", "Dan", "Eve", "Fay"), 60, 3))
        assertEquals(listOf("Alps", "Ben", "Cleo", "Dan", "Eve", "+2", "Open", "Refresh"), tile.onTileRequest(TileRequest(null)).texts())
    }

    @Test
    fun kitTileAndBatteryComplicationShowTheLevel() {
        PhoneLink.report(RelayState(true, "Alps", peers("Ben"), 15, 1))
        assertEquals(listOf("Kit", "15%", "Weak link", "Alps"),
            Robolectric.setupService(KitTileService::class.java).onTileRequest(TileRequest(null)).texts())
        assertEquals("15%", Robolectric.setupService(KitBatteryComplicationService::class.java).onComplicationRequest())
    }

    @Test
    fun crashOkReachesThePhone() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // setPackage makes the broadcast explicit, so a receiver declared in the manifest still
        // gets it.
        context.sendBroadcast(Intent("eu.velvira.wear.action.CRASH_OK").setPackage(context.packageName))
        // Lets the receiver run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        // With an empty payload, PhoneLink records the path alone.
        assertEquals(listOf("/motocomm/cmd/crash-ok"), PhoneLink.sent())
        assertEquals("Sent to phone", ShadowToast.getTextOfLatestToast())
    }
}
