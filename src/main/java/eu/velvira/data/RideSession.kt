package eu.velvira.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Represents a single ride/journey session
 */
data class RideSession(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "Ride ${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())}",
    val startTime: Long = System.currentTimeMillis(),
    val endTime: Long? = null, // null means ongoing ride
    val motorcycleId: String? = null,

    // Odometer and fuel
    val startOdometer: Int? = null,
    val endOdometer: Int? = null,
    val tankFullAtStart: Boolean = true,
    val odometerResetAtStart: Boolean = true,

    // Stats
    var distanceMeters: Double = 0.0,
    var durationMs: Long = 0,
    var movingTimeMs: Long = 0,
    var averageSpeed: Float = 0f,
    var maxSpeed: Float = 0f,
    var elevationGainM: Int = 0,

    // Elevation tracking
    var startElevationM: Double? = null,
    var endElevationM: Double? = null,
    var minElevationM: Double? = null,
    var maxElevationM: Double? = null,

    // Fuel tracking
    var totalFuelLiters: Double = 0.0, // Total fuel consumed during ride
    var fuelConsumptionLPer100km: Double? = null, // Calculated fuel consumption

    // Pause tracking
    var isPaused: Boolean = false,
    var pauseStartTime: Long? = null,
    var totalPauseDurationMs: Long = 0,

    // Statistics
    var trackPointCount: Int = 0,
    var fuelStopCount: Int = 0, // Number of fuel stops during ride

    // Social/Group
    val groupId: String? = null,
    val mode: String? = null,
    val isHost: Boolean = false,
    val riderCount: Int = 0,

    // Sync status for backend
    var isSynced: Boolean = false,
    var backendTrackId: String? = null,
    var syncAttempts: Int = 0,
    var lastSyncAttempt: Long? = null
) {
    val isActive: Boolean get() = endTime == null

    val distanceKm: Double get() = distanceMeters / 1000.0

    /**
     * Truncates toward zero, so 1,999 ms gives 1.
     */
    val durationSeconds: Long get() = durationMs / 1000

    val avgSpeed: Double get() = averageSpeed.toDouble()

    /**
     * Seconds are cut off, not rounded: 3,725,000 ms gives 3725 s, shown as "1h 2m". Hours appear
     * only from one hour up, so anything under a minute reads "0m".
     */
    val formattedDuration: String get() {
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        return buildString {
            if (hours > 0) append("${hours}h ")
            append("${minutes}m")
        }
    }

    val formattedDate: String get() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe to
        // share; month names follow the device locale.
        val sdf = SimpleDateFormat("MMM dd, yyyy 'at' HH:mm", Locale.getDefault())
        return sdf.format(Date(startTime))
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma: 12,345 m reads "12.3 km"
     * or "12,3 km".
     */
    val formattedDistance: String get() = "%.1f km".format(distanceKm)

    val formattedAvgSpeed: String get() = "%.0f km/h".format(averageSpeed)

    val formattedMaxSpeed: String get() = "%.0f km/h".format(maxSpeed)

    val formattedFuelConsumption: String get() = fuelConsumptionLPer100km?.let {
        "%.1f L/100km".format(it)
    } ?: "N/A"

    /**
     * Missing elevation reads "N/A" rather than "0 m", so no data stays distinct from sea level.
     */
    val formattedStartElevation: String get() = startElevationM?.let {
        "%.0f m".format(it)
    } ?: "N/A"

    val formattedEndElevation: String get() = endElevationM?.let {
        "%.0f m".format(it)
    } ?: "N/A"

    val formattedMinElevation: String get() = minElevationM?.let {
        "%.0f m".format(it)
    } ?: "N/A"

    val formattedMaxElevation: String get() = maxElevationM?.let {
        "%.0f m".format(it)
    } ?: "N/A"

    val formattedElevationGain: String get() = "%d m".format(elevationGainM)
}
