/*
 * Tests the OBD-II code at three levels: the dashboard screen against a simulated ELM327 behind a
 * shadowed Bluetooth socket, the command engine against a scripted input stream, and the formula
 * and trouble-code decoders on their own. The shadowed device wires each RFCOMM socket to an
 * Elm327Adapter as it is created, so the app talks to the adapter's preset values. The engine test
 * feeds replies in pieces, then breaks the stream, so both reading up to the prompt and error
 * reporting are covered.
 */
package eu.velvira.app

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import elm327.Elm327Adapter
import eu.velvira.ComposeWindows.click
import eu.velvira.ComposeWindows.find
import eu.velvira.ComposeWindows.waitFor
import eu.velvira.ui.screens.settings.OBD2DashboardScreenUI
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OBD2Test.Elm327Device::class], qualifiers = "w411dp-h1200dp")
class OBD2Test {
    /** A paired device whose RFCOMM socket streams reach the ELM327 stand-in. */
    @Implements(BluetoothDevice::class)
    class Elm327Device : ShadowBluetoothDevice() {
        @Implementation
        public override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
            super.createRfcommSocketToServiceRecord(uuid).also { socket ->
                val streams = Shadow.extract<ShadowBluetoothSocket>(socket)
                // The adapter reads what the app writes to the socket and feeds its replies into
                // the socket's input.
                Elm327Adapter(streams.outputStreamSink, streams.inputStreamFeeder).apply {
                    rpm = 1726
                    speedKmh = 87
                    coolantC = 92
                    troubleCodes += listOf("P0301", "P0420", "U0100")
                }.start()
            }
    }

    @Test
    fun dashboardConnectsShowsLiveDataAndReadsAndClearsTroubleCodes() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice("00:1D:A5:68:98:8B")
        shadowOf(device).setName("OBDII")
        // A named, bonded device is what appears as OBDII in the list that Connect opens.
        shadowOf(adapter).setBondedDevices(setOf(device))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { OBD2DashboardScreenUI(onBackClick = {}, onConnectClick = {}, onPreferencesClick = {}) }

        click("Connect")
        click("OBDII")
        waitFor("Disconnect")
        // 0C: ((A*256)+B)/4 of 1B 18; 0D: A; 05: A-40
        waitFor("1726 RPM")
        waitFor("87 km/h")
        waitFor("92 °C")

        click("Diagnostics")
        click("Read DTCs")
        // The three codes set on the adapter; U0100 has no description, so it shows with the
        // unknown-code text.
        waitFor("3 trouble codes")
        waitFor("Cylinder 1 Misfire Detected")
        waitFor("Catalyst System Efficiency Below Threshold (Bank 1)")
        waitFor("U0100")
        waitFor("Unknown diagnostic trouble code")

        click("Clear DTCs")
        waitFor("0 trouble codes")
        // find returns null once no node shows the code.
        assertNull(find("P0301"))
    }

    @Test
    fun aReplyInPiecesIsReadUpToThePromptAndALostLinkIsAnError() = runBlocking {
        val engine = OBD2CommandEngine(OBD2PIDRegistry(RuntimeEnvironment.getApplication()))
        // The speed reply takes two reads, and only the second holds the > prompt; the RPM reply
        // comes whole. 0x57 is 87, and 0x1A 0xF8 gives (26*256+248)/4 = 1726.
        val pieces = ArrayDeque(listOf("41 0D ", "57\r\r>", "41 0C 1A F8\r\r>"))
        engine.setStreams(object : InputStream() {
            // Only the array read is supported, and each call hands out one whole piece.
            override fun read() = throw UnsupportedOperationException()
            override fun read(b: ByteArray, off: Int, len: Int): Int =
                pieces.removeFirstOrNull()?.toByteArray()?.also { it.copyInto(b, off) }?.size ?: throw IOException("Broken pipe")
        }, ByteArrayOutputStream())
        val speed = OBD2DynamicPID(pid = "010D", service = "01", description = "Vehicle Speed", formula = "A", unit = "km/h")
        val rpm = OBD2DynamicPID(pid = "010C", service = "01", description = "Engine RPM", formula = "((A*256)+B)/4", unit = "RPM")
        assertEquals("87 km/h", (engine.sendPIDCommand(speed) as OBD2CommandResult.Success).displayValue)
        assertEquals("1726 RPM", (engine.sendPIDCommand(rpm) as OBD2CommandResult.Success).displayValue)
        // The third request meets the broken pipe and must return Error rather than throw.
        assertTrue(engine.sendPIDCommand(speed) is OBD2CommandResult.Error)
    }

    @Test
    fun formulasFollowPrecedenceAndByteLetters() {
        val registry = OBD2PIDRegistry(RuntimeEnvironment.getApplication())
        assertEquals(1726f, registry.parseFormula("((A*256)+B)/4", listOf(0x1A, 0xF8)))
        assertEquals(-40f, registry.parseFormula("A-40", listOf(0)))
        // 100-40-20 gives 40, so subtraction runs left to right: (100-40)-20, not 100-(40-20).
        assertEquals(40f, registry.parseFormula("A-B-C", listOf(100, 40, 20)))
        // 1+2*3 gives 7, so multiplication binds before addition.
        assertEquals(7f, registry.parseFormula("A+B*C", listOf(1, 2, 3)))
        assertEquals(-64f, registry.parseFormula("(A/2)-64", emptyList())) // a missing byte counts 0
        // Division by zero yields null, not infinity.
        assertNull(registry.parseFormula("A/B", listOf(5, 0)))
    }

    @Test
    fun troubleCodesDecodeFromModeThreeBytes() {
        // The first byte's top two bits pick the letter (00 P, 01 C, 10 B, 11 U), the next two
        // bits the first digit and the low four bits the second, and the second byte gives the
        // last two hex digits: 0x92 = 10 01 0010 with 0x34 gives B1234.
        assertEquals("P0133", OBD2Manager.decodeDTC(0x01, 0x33))
        assertEquals("C0123", OBD2Manager.decodeDTC(0x41, 0x23))
        assertEquals("B1234", OBD2Manager.decodeDTC(0x92, 0x34))
        assertEquals("U0100", OBD2Manager.decodeDTC(0xC1, 0x00))
        // After the 43 header, bytes pair into codes and all-zero pairs are dropped: 03 01 and 04
        // 20 give P0301 and P0420, and 00 00 is skipped.
        assertEquals(listOf("P0301", "P0420"), OBD2Manager.parseDTCs("43 03 01 04 20 00 00"))
        assertEquals(emptyList<String>(), OBD2Manager.parseDTCs("43 00 00 00 00 00 00"))
        // A reply of NO DATA yields an empty list.
        assertEquals(emptyList<String>(), OBD2Manager.parseDTCs("NO DATA"))
    }
}
