/*
 * Defines the Room entity stored in the ride_sessions table, one row per ride. Its defaults give
 * each new session a random UUID id, a name stamped with the creation time, and a start time of
 * now. The mutable fields hold running statistics, pause state and sync bookkeeping, which are
 * changed in place on the object. The getters after the constructor have no backing fields, so
 * they are recomputed on every read, turning the stored raw values into display strings and
 * showing "N/A" wherever an optional value is still null.
 */
package eu.velvira.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Represents a single ride/journey session
 */
@Entity(tableName = "ride_sessions")
data class RideSession(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String = "Ride ${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())}",
    @ColumnInfo(name = "start_time") val startTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "end_time") val endTime: Long? = null, // null means ongoing ride
    @ColumnInfo(name = "motorcycle_id") val motorcycleId: String? = null,

    // Odometer and fuel
    @ColumnInfo(name = "start_odometer") val startOdometer: Int? = null,
    @ColumnInfo(name = "end_odometer") val endOdometer: Int? = null,
    @ColumnInfo(name = "tank_full_at_start") val tankFullAtStart: Boolean = true,
    @ColumnInfo(name = "odometer_reset_at_start") val odometerResetAtStart: Boolean = true,

    // Stats
    @ColumnInfo(name = "distance_meters") var distanceMeters: Double = 0.0,
    @ColumnInfo(name = "duration_ms") var durationMs: Long = 0,
    @ColumnInfo(name = "moving_time_ms") var movingTimeMs: Long = 0,
    @ColumnInfo(name = "average_speed") var averageSpeed: Float = 0f,
    @ColumnInfo(name = "max_speed") var maxSpeed: Float = 0f,
    @ColumnInfo(name = "elevation_gain_m") var elevationGainM: Int = 0,

    // Elevation tracking
    @ColumnInfo(name = "start_elevation_m") var startElevationM: Double? = null,
    @ColumnInfo(name = "end_elevation_m") var endElevationM: Double? = null,
    @ColumnInfo(name = "min_elevation_m") var minElevationM: Double? = null,
    @ColumnInfo(name = "max_elevation_m") var maxElevationM: Double? = null,

    // Fuel tracking
    @ColumnInfo(name = "total_fuel_liters") var totalFuelLiters: Double = 0.0, // Total fuel consumed during ride
    @ColumnInfo(name = "fuel_consumption_l_per_100km") var fuelConsumptionLPer100km: Double? = null, // Calculated fuel consumption

    // Pause tracking
    @ColumnInfo(name = "is_paused") var isPaused: Boolean = false,
    @ColumnInfo(name = "pause_start_time") var pauseStartTime: Long? = null,
    @ColumnInfo(name = "total_pause_duration_ms") var totalPauseDurationMs: Long = 0,

    // Statistics
    @ColumnInfo(name = "track_point_count") var trackPointCount: Int = 0,
    @ColumnInfo(name = "fuel_stop_count") var fuelStopCount: Int = 0, // Number of fuel stops during ride

    // Social/Group
    @ColumnInfo(name = "group_id") val groupId: String? = null,
    val mode: String? = null,
    @ColumnInfo(name = "is_host") val isHost: Boolean = false,
    @ColumnInfo(name = "rider_count") val riderCount: Int = 0,

    // Sync status for backend
    @ColumnInfo(name = "is_synced") var isSynced: Boolean = false,
    @ColumnInfo(name = "backend_track_id") var backendTrackId: String? = null,
    @ColumnInfo(name = "sync_attempts") var syncAttempts: Int = 0,
    @ColumnInfo(name = "last_sync_attempt") var lastSyncAttempt: Long? = null
) {
    // A ride counts as active until an end time is set, and the default of null makes every newly
    // created session active.
    val isActive: Boolean get() = endTime == null

    val distanceKm: Double get() = distanceMeters / 1000.0

    // Integer division truncates, so 1,999 ms yields 1 second.
    val durationSeconds: Long get() = durationMs / 1000

    // Widens the stored Float without changing its units.
    val avgSpeed: Double get() = averageSpeed.toDouble()

    // Seconds are dropped and the hour part is left out when it is zero. For example, 5,430,000 ms
    // is 5430 s, which gives 1 hour and 1830 / 60 = 30 minutes, shown as "1h 30m". 2,700,000 ms
    // gives "45m", and anything under a minute gives "0m".
    val formattedDuration: String get() {
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        return buildString {
            if (hours > 0) append("${hours}h ")
            append("${minutes}m")
        }
    }

    // A fresh formatter on each read means no SimpleDateFormat instance, which is not thread-safe,
    // is shared. Month names follow the device locale.
    val formattedDate: String get() {
        val sdf = SimpleDateFormat("MMM dd, yyyy 'at' HH:mm", Locale.getDefault())
        return sdf.format(Date(startTime))
    }

    // Formats with the default locale, so the decimal separator may be a comma; in an English
    // locale 12,345 m shows as "12.3 km".
    val formattedDistance: String get() = "%.1f km".format(distanceKm)

    val formattedAvgSpeed: String get() = "%.0f km/h".format(averageSpeed)

    val formattedMaxSpeed: String get() = "%.0f km/h".format(maxSpeed)

    // Shows the placeholder while no consumption figure has been stored.
    val formattedFuelConsumption: String get() = fuelConsumptionLPer100km?.let {
        "%.1f L/100km".format(it)
    } ?: "N/A"

    // Each elevation string rounds to whole metres and shows "N/A" while its value is null.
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

    // Gain is a non-null Int, so it never falls back to "N/A" and shows "0 m" by default.
    val formattedElevationGain: String get() = "%d m".format(elevationGainM)
}
