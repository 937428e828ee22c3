/*
 * Opens a Bluetooth RFCOMM link to an ELM327 adapter on the IO dispatcher and stores the socket
 * and its streams on the shared OBD2Manager. It then runs adapter initialization, records the
 * vehicle and backend session, publishes the Connected state and starts live monitoring, in that
 * order. A failed initialization, an IOException or a SecurityException each set an Error state,
 * call disconnect and return a failed Result.
 */
package eu.velvira.app

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.util.Log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OBD2ManagerConnect2(
    private val device: BluetoothDevice,
    private val manager: OBD2Manager,
    private val vehicleId: String
) {
    @SuppressLint("MissingPermission")
    suspend operator fun invoke(): Result<String> = withContext(Dispatchers.IO) {
        try {
            Log.d("OBD2Manager", "🔵 Connecting to OBD2 device: ${device.name}")
            manager._connectionState.value = OBD2Manager.ConnectionState.Connecting

            // Create socket
            manager.bluetoothSocket = device.createRfcommSocketToServiceRecord(OBD2Manager.ELM327_UUID)
            // connect() blocks until the link is up or throws IOException, which the first catch
            // handles. Running inside Dispatchers.IO keeps this wait off the caller's thread.
            manager.bluetoothSocket?.connect()

            manager.inputStream = manager.bluetoothSocket?.inputStream
            manager.outputStream = manager.bluetoothSocket?.outputStream

            // Initialize ELM327
            val initSuccess = manager.initializeELM327()
            if (!initSuccess) {
                manager.disconnect()
                manager._connectionState.value = OBD2Manager.ConnectionState.Error("Failed to initialize ELM327")
                return@withContext Result.failure(Exception("Failed to initialize ELM327"))
            }

            // The vehicle id is stored only after initialization succeeds, so a failed attempt
            // leaves currentVehicleId unchanged.
            manager.currentVehicleId = vehicleId

            // Notify backend
            val sessionId = manager.notifyBackendConnect(device.name, vehicleId)
            // sessionId may be null. Connected is still published with it, and only the returned
            // Result swaps in "local".
            manager.currentSessionId = sessionId

            manager._connectionState.value = OBD2Manager.ConnectionState.Connected(device.name, sessionId)

            // Start monitoring
            manager.startLiveMonitoring()

            Log.d("OBD2Manager", "✅ Connected to OBD2 device successfully")
            Result.success(sessionId ?: "local")

        } catch (e: IOException) {
            Log.e("OBD2Manager", "❌ Connection failed", e)
            manager._connectionState.value = OBD2Manager.ConnectionState.Error("Connection failed: ${e.message}")
            manager.disconnect()
            Result.failure(e)
        } catch (e: SecurityException) {
            Log.e("OBD2Manager", "❌ Security exception", e)
            manager._connectionState.value = OBD2Manager.ConnectionState.Error("Permission denied")
            manager.disconnect()
            Result.failure(e)
        }
    }
}
