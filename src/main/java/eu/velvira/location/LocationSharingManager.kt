/*
 * Tracks the device's own position through the fused location provider, sends each fix to other
 * nodes as a control message, and keeps a table of positions reported by other riders.
 * startSharing registers the location callback on the main looper. It also launches a coroutine
 * that prunes old rider entries every five seconds until stopSharing clears the flag. Reports from
 * other riders arrive through onLocationReceived, which measures distance and bearing from the
 * latest own fix, stores the entry by node id and republishes the whole list sorted nearest first.
 */
package eu.velvira.location

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import eu.velvira.network.NetworkEngine
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LocationSharingManager(
    private val context: Context,
    private val networkEngine: NetworkEngine
) {
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // My current location
    private val _myLocation = MutableStateFlow<Location?>(null)
    val myLocation: StateFlow<Location?> = _myLocation

    // Locations of other riders
    private val riderLocations = ConcurrentHashMap<Int, RiderLocation>()
    private val _riderLocationList = MutableStateFlow<List<RiderLocation>>(emptyList())
    val riderLocationList: StateFlow<List<RiderLocation>> = _riderLocationList

    // Location request configuration
    private val locationRequest = LocationRequest.create().apply {
        interval = 2000 // Update every 2 seconds
        fastestInterval = 1000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // A fix is delivered only after the device has moved at least 5 meters, so a stationary
        // rider broadcasts nothing.
        smallestDisplacement = 5f // Update if moved 5+ meters
    }

    private var isSharing = false

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A batch with no last location is skipped without publishing or broadcasting.
            locationResult.lastLocation?.let { location ->
                _myLocation.value = location
                broadcastLocation(location)
            }
        }
    }

    fun startSharing() {
        if (isSharing) {
            Logger.w("Location sharing already started")
            return
        }

        try {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            // Set only after the request call returns, so a SecurityException leaves the manager
            // not sharing and startSharing can be called again.
            isSharing = true
            Logger.i("Location sharing started")

            // Periodic cleanup of stale locations
            scope.launch {
                // The flag is rechecked on every pass, so after stopSharing the loop ends within
                // one 5-second delay.
                while (isSharing) {
                    cleanupStaleLocations()
                    delay(5000)
                }
            }

        } catch (e: SecurityException) {
            Logger.e("Location permission not granted", e)
        } catch (e: Exception) {
            Logger.e("Failed to start location sharing", e)
        }
    }

    fun stopSharing() {
        if (!isSharing) return

        fusedLocationClient.removeLocationUpdates(locationCallback)
        isSharing = false
        // A later startSharing then begins with an empty rider list instead of positions from the
        // previous session.
        riderLocations.clear()
        _riderLocationList.value = emptyList()
        Logger.i("Location sharing stopped")
    }

    private fun broadcastLocation(location: Location) {
        val msg = ControlMessage.LocationUpdate(
            nodeId = networkEngine.hashCode(),
            timestamp = location.time,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.accuracy,
            bearing = location.bearing,
            speed = location.speed
        )

        networkEngine.sendControl(msg)
        Logger.d("Location broadcast: ${location.latitude}, ${location.longitude}")
    }

    fun onLocationReceived(
        nodeId: Int,
        lat: Double,
        lon: Double,
        bearing: Float,
        speed: Float,
        timestamp: Long
    ) {
        // lastUpdate uses the local clock, not the sender's timestamp, so staleness is judged by
        // when the report arrived here.
        val riderLoc = RiderLocation(
            nodeId = nodeId,
            latitude = lat,
            longitude = lon,
            bearing = bearing,
            speed = speed,
            timestamp = timestamp,
            lastUpdate = System.currentTimeMillis()
        )

        // Calculate distance from me
        val myLoc = _myLocation.value
        // Without an own fix yet, distanceMeters stays 0, so such riders sort ahead of measured
        // ones.
        if (myLoc != null) {
            // distanceBetween writes the distance in meters to index 0 and the initial bearing to
            // the rider in degrees to index 1.
            val distance = FloatArray(2)
            Location.distanceBetween(
                myLoc.latitude, myLoc.longitude,
                lat, lon,
                distance
            )
            riderLoc.distanceMeters = distance[0].toInt()
            riderLoc.bearingToRider = distance[1]
        }

        riderLocations[nodeId] = riderLoc
        updateRiderList()

        Logger.d("Received location from rider $nodeId: $lat, $lon (${riderLoc.distanceMeters}m away)")
    }

    private fun updateRiderList() {
        // Builds a fresh snapshot nearest first, e.g. riders at 800 m and 120 m publish as [120,
        // 800].
        _riderLocationList.value = riderLocations.values
            .sortedBy { it.distanceMeters }
            .toList()
    }

    private fun cleanupStaleLocations() {
        val now = System.currentTimeMillis()
        val staleThreshold = 10000L // 10 seconds

        // An entry updated at 1000 is kept at now = 11000 and dropped at 11001; removeAll is true
        // only if something was removed.
        val changed = riderLocations.entries.removeAll { (nodeId, loc) ->
            val isStale = now - loc.lastUpdate > staleThreshold
            if (isStale) {
                Logger.d("Removed stale location for rider $nodeId")
            }
            isStale
        }

        if (changed) {
            updateRiderList()
        }
    }

    /**
     * Null for an unknown or pruned rider; 0 can also mean no own fix existed when the report
     * arrived.
     */
    fun getDistanceToRider(nodeId: Int): Int? {
        return riderLocations[nodeId]?.distanceMeters
    }

    fun getBearingToRider(nodeId: Int): Float? {
        return riderLocations[nodeId]?.bearingToRider
    }

    fun isSharing(): Boolean = isSharing
}
