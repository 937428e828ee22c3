package eu.velvira.app

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log
import eu.velvira.api.ApiClient
import eu.velvira.auth.AuthManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Talks to an ELM327 adapter over a Bluetooth RFCOMM socket: connects and initializes it (see
 * [OBD2ManagerConnect2]), polls the standard mode 01 PIDs into [liveData], and reads (mode 03) and
 * clears (mode 04) the trouble codes into [dtcCodes].
 */
class OBD2Manager(
    context: Context,
    private val apiClient: ApiClient,
    private val authManager: AuthManager
) {
    companion object {
        /** Serial Port Profile, the service ELM327 adapters offer. */
        val ELM327_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private const val TAG = "OBD2Manager"

        /** Two bytes of a mode 03 reply: the top two bits pick P/C/B/U, then four hex digits. */
        fun decodeDTC(a: Int, b: Int): String =
            "PCBU"[a shr 6] + "%X%X%02X".format((a shr 4) and 3, a and 0xF, b)

        /** "43 01 33 00 00 00 00" gives ["P0133"]: pairs after the mode byte, 00 00 pads. */
        fun parseDTCs(raw: String): List<String> =
            raw.split(" ").mapNotNull { it.toIntOrNull(16) }.drop(1).chunked(2)
                .filter { it.size == 2 && (it[0] != 0 || it[1] != 0) }
                .map { decodeDTC(it[0], it[1]) }
    }

    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        data class Connected(val deviceName: String?, val sessionId: String?) : ConnectionState()
        data class Error(val message: String) : ConnectionState()
    }

    internal val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    private val _liveData = MutableStateFlow<Map<String, String>>(emptyMap())
    /** PID description to its display value, e.g. "Engine RPM" to "1726 RPM". */
    val liveData: StateFlow<Map<String, String>> = _liveData

    private val _dtcCodes = MutableStateFlow<List<OBD2DiagnosticCode>>(emptyList())
    val dtcCodes: StateFlow<List<OBD2DiagnosticCode>> = _dtcCodes

    internal var bluetoothSocket: BluetoothSocket? = null
    internal var inputStream: InputStream? = null
    internal var outputStream: OutputStream? = null
    internal var currentVehicleId: String? = null
    internal var currentSessionId: String? = null

    val pidRegistry = OBD2PIDRegistry(context)
    private val commandEngine = OBD2CommandEngine(pidRegistry)
    // One command at a time on the link: polling and DTC requests share the adapter.
    private val commandMutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var monitoringJob: Job? = null

    suspend fun connect(device: BluetoothDevice, vehicleId: String? = null): Result<String> =
        OBD2ManagerConnect2(device, this, vehicleId.orEmpty())()

    private suspend fun send(command: String) = commandMutex.withLock { commandEngine.sendCustomCommand(command) }

    /** Reset, echo/linefeeds/headers off, automatic protocol; then load the PID registry. */
    internal suspend fun initializeELM327(): Boolean {
        commandEngine.setStreams(inputStream ?: return false, outputStream ?: return false)
        val reset = send("ATZ")
        if (reset !is OBD2CommandResult.Success || !reset.response.rawResponse.contains("ELM")) return false
        for (command in listOf("ATE0", "ATL0", "ATH0", "ATSP0")) {
            val result = send(command)
            if (result !is OBD2CommandResult.Success || !result.response.rawResponse.contains("OK")) return false
        }
        pidRegistry.initialize()
        return true
    }

    /** The server offers no OBD2 session endpoint, so no session id is issued. */
    internal suspend fun notifyBackendConnect(deviceName: String?, vehicleId: String): String? = null

    internal fun startLiveMonitoring() {
        monitoringJob?.cancel()
        monitoringJob = scope.launch {
            val pids = OBD2PIDs.STANDARD_PIDS.mapNotNull { pidRegistry.getPID(it.pid) }
            while (isActive && _connectionState.value is ConnectionState.Connected) {
                for (pid in pids) {
                    val result = commandMutex.withLock { commandEngine.sendPIDCommand(pid) }
                    // Only a positive mode 01 reply ("41 ...") carries a value; "NO DATA" does not.
                    if (result is OBD2CommandResult.Success && result.response.mode == "41") {
                        _liveData.update { it + (pid.description to result.displayValue) }
                    }
                }
                delay(500)
            }
        }
    }

    /** Raw reply text of a PID request, or null when the adapter gave none. */
    suspend fun readPID(pid: String): String? =
        (send(pid) as? OBD2CommandResult.Success)?.response?.rawResponse

    suspend fun readDTC(): List<OBD2DiagnosticCode> {
        val result = send("03") as? OBD2CommandResult.Success ?: return _dtcCodes.value
        val now = System.currentTimeMillis()
        _dtcCodes.value = parseDTCs(result.response.rawResponse).map {
            OBD2DiagnosticCode(sessionId = currentSessionId ?: "local", code = it,
                description = DTCDescriptions.getDescription(it), timestamp = now)
        }
        return _dtcCodes.value
    }

    suspend fun clearDTC(): Boolean {
        val result = send("04")
        val cleared = result is OBD2CommandResult.Success && result.response.rawResponse.startsWith("44")
        if (cleared) _dtcCodes.value = emptyList()
        return cleared
    }

    fun disconnect() {
        monitoringJob?.cancel()
        monitoringJob = null
        try {
            bluetoothSocket?.close()
        } catch (e: IOException) {
            Log.e(TAG, "Error closing socket", e)
        }
        bluetoothSocket = null
        inputStream = null
        outputStream = null
        currentSessionId = null
        _liveData.value = emptyMap()
        _connectionState.value = ConnectionState.Disconnected
    }
}
