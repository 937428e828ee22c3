/*
 * Shares this device's location with a server for the span of one session and polls the server for
 * friends' positions, exposing both as state flows. startLocationSharing opens a session and, only
 * if it gets a session id, registers a fused-provider callback and starts a 15-second polling
 * loop. Each fix updates myLocation and is posted under currentSessionId, so that id must be set
 * before updates begin. stopLocationSharing undoes this in reverse: it removes the callback,
 * cancels polling, ends the session, then clears the sharing flag and id.
 */
package eu.velvira.ui.screens

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import eu.velvira.api.ApiClient
import eu.velvira.api.BatchLocationUpdate
import eu.velvira.api.EndSessionRequest
import eu.velvira.api.LocationData
import eu.velvira.api.StartSessionRequest
import eu.velvira.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LiveLocationViewModel(application: Application) : AndroidViewModel(application) {

    private val apiClient = ApiClient(application)
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    /**
     * Becomes true only after the server returns both success and a session id, and false only
     * after stopLocationSharing finishes without an exception.
     */
    private val _isSharing = MutableStateFlow(false)
    val isSharing: StateFlow<Boolean> = _isSharing.asStateFlow()

    /**
     * Written both by the one-time last-known lookup at init and by every callback fix, so
     * whichever arrives later wins.
     */
    private val _myLocation = MutableStateFlow<LatLng?>(null)
    val myLocation: StateFlow<LatLng?> = _myLocation.asStateFlow()

    /**
     * Replaced as a whole on each successful refresh; a failed call or a null list leaves the
     * previous friends visible.
     */
    private val _friendsLocations = MutableStateFlow<List<FriendLocation>>(emptyList())
    val friendsLocations: StateFlow<List<FriendLocation>> = _friendsLocations.asStateFlow()

    /**
     * Set by start and stop failures and by permission errors. Send and refresh failures only log,
     * so they never reach this flow. The value stays until clearError.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Non-null from a successful start until stop completes; sendLocationUpdate posts nothing
     * while it is null.
     */
    private var currentSessionId: String? = null
    /**
     * Kept so the same instance can be passed to removeLocationUpdates; null means no callback is
     * registered.
     */
    private var locationCallback: LocationCallback? = null
    private var friendsUpdateJob: Job? = null

    init {
        // Get current location on init
        getCurrentLocation()
    }

    /**
     * Reads the cached fix once. A null result, such as when no fix has ever been taken, leaves
     * myLocation unchanged. A missing permission throws SecurityException at the call, which is
     * caught here.
     */
    private fun getCurrentLocation() {
        try {
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                location?.let {
                    _myLocation.value = LatLng(it.latitude, it.longitude)
                    Logger.i("LiveLocationViewModel: Current location: ${it.latitude}, ${it.longitude}")
                }
            }
        } catch (e: SecurityException) {
            Logger.e("LiveLocationViewModel: Location permission denied", e)
            _errorMessage.value = "Location permission required"
        }
    }

    fun startLocationSharing() {
        viewModelScope.launch {
            try {
                Logger.i("LiveLocationViewModel: Starting location sharing...")

                // Start session
                val response = apiClient.api.startLocationSession(
                    StartSessionRequest(sessionType = "ride")
                )

                // Both checks are needed, because a success response without an id would leave the
                // callback with no session to post to.
                if (response.success && response.sessionId != null) {
                    currentSessionId = response.sessionId
                    _isSharing.value = true
                    Logger.i("LiveLocationViewModel: Location session started: $currentSessionId")

                    // Start location updates
                    startLocationUpdates()

                    // Start friends location polling
                    startFriendsLocationUpdates()
                } else {
                    _errorMessage.value = "Failed to start location sharing"
                    Logger.w("LiveLocationViewModel: Failed to start session")
                }
            } catch (e: Exception) {
                Logger.e("LiveLocationViewModel: Error starting location sharing", e)
                _errorMessage.value = "Error: ${e.message}"
            }
        }
    }

    /**
     * Updates are removed first, so no new fixes are queued for the session being ended. If
     * endLocationSession throws, the sharing flag and id stay set even though updates and polling
     * have already stopped.
     */
    fun stopLocationSharing() {
        viewModelScope.launch {
            try {
                Logger.i("LiveLocationViewModel: Stopping location sharing...")

                // Stop location updates
                stopLocationUpdates()

                friendsUpdateJob?.cancel()
                friendsUpdateJob = null

                // End session
                currentSessionId?.let { sessionId ->
                    val response = apiClient.api.endLocationSession(
                        EndSessionRequest(sessionId = sessionId)
                    )
                    // A false success is not logged, but local state is still cleared below.
                    if (response.success) {
                        Logger.i("LiveLocationViewModel: Location session ended")
                    }
                }

                _isSharing.value = false
                currentSessionId = null
            } catch (e: Exception) {
                Logger.e("LiveLocationViewModel: Error stopping location sharing", e)
                _errorMessage.value = "Error: ${e.message}"
            }
        }
    }

    /**
     * Fixes are requested every 10 s, may come as often as every 5 s when other clients ask for
     * them, and may be batched up to 15 s. Passing a null looper delivers callbacks on the calling
     * thread's looper, which here is the main thread via viewModelScope.
     */
    @Suppress("MissingPermission")
    private fun startLocationUpdates() {
        try {
            val locationRequest = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                10000L // 10 seconds
            ).apply {
                setMinUpdateIntervalMillis(5000L) // 5 seconds minimum
                setMaxUpdateDelayMillis(15000L) // 15 seconds maximum
            }.build()

            // Removes an earlier callback so that repeated starts do not stack updates.
            stopLocationUpdates()

            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // In a batched result holding, say, three fixes, only the newest is shown and
                    // sent, and the other two are dropped.
                    locationResult.lastLocation?.let { location ->
                        _myLocation.value = LatLng(location.latitude, location.longitude)

                        // Send location to server
                        sendLocationUpdate(location)
                    }
                }
            }

            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback!!,
                null
            )

            Logger.i("LiveLocationViewModel: Location updates started")
        } catch (e: SecurityException) {
            Logger.e("LiveLocationViewModel: Location permission denied", e)
            _errorMessage.value = "Location permission required"
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when no callback is registered, which is why
     * startLocationUpdates and onCleared can both call it.
     */
    private fun stopLocationUpdates() {
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
            locationCallback = null
            Logger.i("LiveLocationViewModel: Location updates stopped")
        }
    }

    /**
     * Each fix goes out as a one-element batch in its own coroutine. The timestamp is the device
     * clock at send time in the default time zone, not the fix's own time. Speed and accuracy are
     * widened from Float to Double.
     */
    private fun sendLocationUpdate(location: Location) {
        viewModelScope.launch {
            try {
                currentSessionId?.let { sessionId ->
                    val response = apiClient.api.batchLocationUpdate(
                        BatchLocationUpdate(
                            sessionId = sessionId,
                            locations = listOf(
                                LocationData(
                                    latitude = location.latitude,
                                    longitude = location.longitude,
                                    timestamp = getCurrentTimestamp(),
                                    speed = location.speed.toDouble(),
                                    altitude = location.altitude,
                                    accuracy = location.accuracy.toDouble()
                                )
                            )
                        )
                    )

                    if (response.success) {
                        Logger.d("LiveLocationViewModel: Location sent successfully")
                    }
                }
            } catch (e: Exception) {
                Logger.e("LiveLocationViewModel: Error sending location", e)
            }
        }
    }

    /**
     * The 15 s delay is counted from launching each refresh, not from its completion, because
     * refreshFriendsLocations starts its own coroutine. Cancelling this job therefore does not
     * cancel a refresh already in flight.
     */
    private fun startFriendsLocationUpdates() {
        friendsUpdateJob?.cancel()

        friendsUpdateJob = viewModelScope.launch {
            while (isActive) {
                refreshFriendsLocations()
                delay(15_000) // Update every 15 seconds
            }
        }
    }

    /**
     * Public, so the UI can force a refresh outside the polling loop; it works without an active
     * session.
     */
    fun refreshFriendsLocations() {
        viewModelScope.launch {
            try {
                val response = apiClient.api.getFriendsLocations()

                if (response.success && response.locations != null) {
                    _friendsLocations.value = response.locations.map { location ->
                        FriendLocation(
                            userId = location.userId,
                            name = location.displayName,
                            location = LatLng(
                                location.latitude.toDouble(),
                                location.longitude.toDouble()
                            ),
                            lastUpdate = location.updatedAt,
                            lastUpdateFormatted = formatTimestamp(location.updatedAt)
                        )
                    }

                    Logger.d("LiveLocationViewModel: Loaded ${_friendsLocations.value.size} friends locations")
                }
            } catch (e: Exception) {
                Logger.e("LiveLocationViewModel: Error loading friends locations", e)
            }
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * A new formatter is built per call because SimpleDateFormat is not thread-safe; it formats in
     * the device's default time zone.
     */
    private fun getCurrentTimestamp(): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return format.format(Date())
    }

    /**
     * Parses the same pattern as getCurrentTimestamp in the default zone. For example, a diff of
     * 150 000 ms gives 150000 / 60000 = 2, so "2m ago". A diff of 7 200 000 ms gives "2h ago". A
     * diff of one day or more falls back to a date such as month, day and time. A future time
     * gives a negative diff, hence "Just now". An unparseable string throws ParseException, and
     * the raw string is returned.
     */
    private fun formatTimestamp(timestamp: String?): String {
        if (timestamp == null) return "Unknown"

        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val date = format.parse(timestamp) ?: return timestamp

            val now = Date()
            val diff = now.time - date.time

            when {
                diff < 60_000 -> "Just now"
                diff < 3_600_000 -> "${diff / 60_000}m ago"
                diff < 86_400_000 -> "${diff / 3_600_000}h ago"
                else -> SimpleDateFormat("MMM d HH:mm", Locale.US).format(date)
            }
        } catch (e: Exception) {
            timestamp
        }
    }

    /**
     * Removes the callback and cancels polling, but makes no endLocationSession call, so the
     * server session is left as it was.
     */
    override fun onCleared() {
        super.onCleared()
        stopLocationUpdates()
        friendsUpdateJob?.cancel()
    }
}
