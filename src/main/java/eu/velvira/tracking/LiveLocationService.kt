/*
 * Runs a live location sharing session: callers feed their latest fix through updatePosition, and
 * while sharing is on, two coroutine loops push that fix to the server at a chosen interval and
 * poll friends' positions every 3 s into observable StateFlows. startSharing must succeed before
 * updatePosition, changeSharingMode or the loops do anything, and the isSharing flag is the shared
 * switch every loop and method checks. stopSharing ends the session and tells the server, and
 * cleanup also cancels the scope so nothing else can launch.
 */
package eu.velvira.tracking

import android.content.Context
import eu.velvira.auth.AuthManager
import eu.velvira.auth.SecureTokenStorage
import eu.velvira.data.FriendPosition
import eu.velvira.managers.LocationSyncManager
import eu.velvira.util.Logger
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class LiveLocationService(private val context: Context) {

    private var isSharing = false
    private var sharingMode = SharingMode.FRIENDS_ONLY
    /**
     * Set only in startSharing and read by the broadcast loop before each wait.
     */
    private var broadcastIntervalMs = 5000L

    private val _myPosition = MutableStateFlow<MyPosition?>(null)
    val myPosition: StateFlow<MyPosition?> = _myPosition

    private val _friendPositions = MutableStateFlow<List<FriendPosition>>(emptyList())
    val friendPositions: StateFlow<List<FriendPosition>> = _friendPositions

    private val _sharingStatus = MutableStateFlow<SharingStatus>(SharingStatus.Stopped)
    val sharingStatus: StateFlow<SharingStatus> = _sharingStatus

    private var sessionId: String? = null
    private var broadcastJob: Job? = null
    /**
     * SupervisorJob keeps one failed child, such as a crashed polling loop, from cancelling the
     * other loops in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lenient, unknown-key-tolerant decoding used for the friends response in
     * fetchFriendPositionsLegacy.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun startSharing(
        mode: SharingMode = SharingMode.FRIENDS_ONLY,
        intervalSeconds: Int = 5,
        groupId: String? = null
    ) {
        // Guards against starting a second pair of loops on top of the running ones.
        if (isSharing) {
            Logger.w("Already sharing location")
            return
        }

        if (!isUserLoggedIn()) {
            Logger.e("User not logged in to rides.example")
            _sharingStatus.value = SharingStatus.Error("Login required")
            return
        }

        Logger.i("Starting live location sharing: mode=$mode, interval=${intervalSeconds}s")

        isSharing = true
        sharingMode = mode
        // Seconds become milliseconds for delay, so the default 5 gives 5000 ms between
        // broadcasts.
        broadcastIntervalMs = intervalSeconds * 1000L
        // A new id per session lets the server group position updates and match the later stop
        // signal.
        sessionId = generateSessionId()

        _sharingStatus.value = SharingStatus.Active(mode, intervalSeconds)

        startBroadcast()
        startFriendPositionUpdates()
    }

    fun stopSharing() {
        if (!isSharing) return

        Logger.i("Stopping live location sharing")

        isSharing = false
        broadcastJob?.cancel()

        // Captured before sessionId is cleared below, because the launched coroutine may run after
        // that line.
        val stoppedSessionId = sessionId
        // NonCancellable replaces the scope's Job, so the stop request is not a child of the scope
        // and still completes when cleanup cancels the scope right after.
        scope.launch(NonCancellable) {
            try {
                sendStopSignal(stoppedSessionId)
            } catch (e: Exception) {
                Logger.e("Error sending stop signal", e)
            }
        }

        sessionId = null
        _sharingStatus.value = SharingStatus.Stopped
        _myPosition.value = null
    }

    fun updatePosition(
        latitude: Double,
        longitude: Double,
        speed: Float? = null,
        bearing: Float? = null,
        accuracy: Float? = null
    ) {
        // Fixes arriving outside a session are dropped, so no stale position is shown or sent.
        if (!isSharing) return

        _myPosition.value = MyPosition(
            latitude = latitude,
            longitude = longitude,
            speed = speed,
            bearing = bearing,
            accuracy = accuracy,
            timestamp = System.currentTimeMillis()
        )
    }

    fun changeSharingMode(newMode: SharingMode) {
        if (!isSharing) return

        // Updated locally first so the next broadcast already carries the new mode even if the
        // server call below fails.
        sharingMode = newMode
        Logger.i("Sharing mode changed to: $newMode")

        scope.launch {
            try {
                sendModeUpdate(newMode)
            } catch (e: Exception) {
                Logger.e("Error updating sharing mode", e)
            }
        }
    }

    private fun startBroadcast() {
        broadcastJob = scope.launch {
            // The loop ends on the first check after isSharing turns false; the same unchanged
            // position is re-sent every interval until a new fix arrives.
            while (isSharing) {
                try {
                    _myPosition.value?.let { position ->
                        broadcastPosition(position)
                    }
                } catch (e: Exception) {
                    Logger.e("Error broadcasting position", e)
                }

                delay(broadcastIntervalMs)
            }
        }
    }

    private suspend fun broadcastPosition(position: MyPosition) = withContext(Dispatchers.IO) {
        try {
            // No session or no signed-in user means the tick is skipped silently and the loop
            // tries again next interval.
            val session = sessionId ?: return@withContext
            val userId = getUserId() ?: return@withContext

            val payload = LivePositionUpdate(
                sessionId = session,
                userId = userId,
                latitude = position.latitude,
                longitude = position.longitude,
                speed = position.speed,
                bearing = position.bearing,
                accuracy = position.accuracy,
                timestamp = position.timestamp,
                sharingMode = sharingMode.toBackendMode()
            )

            // A failed response is only logged; there is no retry beyond the next scheduled tick.
            val response = sendToServer("/api/live/position", payload)
            if (response.isSuccess) {
                Logger.d("Position broadcast successful")
            } else {
                Logger.w("Position broadcast failed: ${response.error}")
            }
        } catch (e: Exception) {
            Logger.e("Failed to broadcast position", e)
        }
    }

    private fun startFriendPositionUpdates() {
        scope.launch {
            // This job is not kept, so it stops only via isSharing or scope cancellation, up to
            // one 3 s wait after stopSharing.
            while (isSharing) {
                try {
                    val positions = fetchFriendPositions()
                    // fetchFriendPositions returns an empty list on any failure, so a failed poll
                    // clears the friends list until the next success.
                    _friendPositions.value = positions
                } catch (e: Exception) {
                    Logger.e("Error fetching friend positions", e)
                }

                delay(3000)
            }
        }
    }

    private suspend fun fetchFriendPositions(): List<FriendPosition> = withContext(Dispatchers.IO) {
        try {
            // Only checks that a user is signed in; the id itself is not passed to the sync
            // manager.
            getUserId() ?: return@withContext emptyList()

            val syncManager = LocationSyncManager(context)
            val response = syncManager.getFriendsLocations()

            if (response?.success == true) {
                return@withContext response.locations.map { loc ->
                    FriendPosition(
                        userId = loc.userId,
                        name = loc.displayName,
                        latitude = loc.latitude.toDouble(),
                        longitude = loc.longitude.toDouble(),
                        speed = loc.speed?.toFloat(),
                        bearing = loc.heading?.toFloat(),
                        timestamp = System.currentTimeMillis()
                    )
                }
            }

            emptyList()
        } catch (e: Exception) {
            Logger.e("Failed to fetch friend positions", e)
            emptyList()
        }
    }

    @Deprecated("Use LocationSyncManager instead")
    private suspend fun fetchFriendPositionsLegacy(): List<FriendPosition> = withContext(Dispatchers.IO) {
        try {
            val userId = getUserId() ?: return@withContext emptyList()

            // Plain GET with the user id in the query and the stored token as a bearer header; any
            // non-200 status or exception yields an empty list.
            val endpoint = "https://rides.example/api/live/friends?userId=$userId"
            val url = URL(endpoint)
            val connection = url.openConnection() as HttpsURLConnection

            connection.requestMethod = "GET"
            connection.setRequestProperty("Authorization", "Bearer ${getAuthToken()}")
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            if (connection.responseCode == 200) {
                val response = connection.inputStream.bufferedReader().readText()
                val positions = json.decodeFromString<FriendPositionsResponse>(response)
                return@withContext positions.positions
            }

            Logger.w("Friend positions fetch failed: ${connection.responseCode}")
            emptyList()
        } catch (e: Exception) {
            Logger.e("Error fetching friend positions", e)
            emptyList()
        }
    }

    private suspend fun sendStopSignal(session: String?) {
        val payload = mapOf(
            "sessionId" to session,
            "userId" to getUserId(),
            "action" to "stop"
        )

        sendToServer("/api/live/stop", payload)
    }

    private suspend fun sendModeUpdate(mode: SharingMode) {
        // Reads sessionId when the coroutine runs, so if sharing stops first the server receives a
        // null session id.
        val payload = mapOf(
            "sessionId" to sessionId,
            "userId" to getUserId(),
            "sharingMode" to mode.toBackendMode()
        )

        sendToServer("/api/live/mode", payload)
    }

    private suspend fun sendToServer(endpoint: String, payload: Any): ServerResponse = withContext(Dispatchers.IO) {
        // Delegates to the package-level sendToServerRequest, passing this instance as well as the
        // endpoint and payload.
        eu.velvira.tracking.sendToServerRequest(endpoint, this@LiveLocationService, payload)
    }

    fun getFriendPosition(userId: String): FriendPosition? {
        return _friendPositions.value.find { it.userId == userId }
    }

    fun getFriendsNearby(myLat: Double, myLon: Double, radiusMeters: Float): List<FriendPosition> {
        // The radius is inclusive; for example, a friend exactly 500 m away is kept when
        // radiusMeters is 500.
        return _friendPositions.value.filter { friend ->
            val distance = calculateDistance(myLat, myLon, friend.latitude, friend.longitude)
            distance <= radiusMeters
        }.sortedBy { friend ->
            calculateDistance(myLat, myLon, friend.latitude, friend.longitude)
        }
    }

    /**
     * Haversine great-circle distance in meters on a sphere of radius 6371 km; one degree of
     * latitude along a meridian comes to about 111195 m.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val earthRadius = 6371000.0

        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)

        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)

        // atan2 of the two square roots gives the central angle in radians, which is multiplied by
        // the radius below.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return (earthRadius * c).toFloat()
    }

    private fun generateSessionId(): String {
        // Current epoch milliseconds plus a random number from 0 to 9999, separated by
        // underscores.
        return "session_${System.currentTimeMillis()}_${(0..9999).random()}"
    }

    private fun isUserLoggedIn(): Boolean {
        // Both the auth flag and a stored token are required, so a session cannot start with a
        // login state but no token.
        return AuthManager.isLoggedIn.value && getAuthToken() != null
    }

    private fun getUserId(): String? {
        return AuthManager.currentUser.value?.id
    }

    fun getAuthToken(): String? {
        // A new storage object is created on each call, and the token is read from it.
        val storage = SecureTokenStorage(context)
        return storage.token
    }

    fun cleanup() {
        // Stopping first launches the stop signal; then cancelling the scope ends both loops, and
        // later launches in this scope will not run.
        stopSharing()
        scope.cancel()
    }
}
