package eu.velvira.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One GPS fix of a recorded ride. Distance and time are measured from the fix before it in the
 * same ride; the first fix of a ride has 0 for both.
 */
@Entity(tableName = "track_points", indices = [Index("session_id")])
data class TrackPoint(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "session_id") val rideSessionId: String,
    val timestamp: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double? = null,
    val speed: Float? = null, // m/s
    val bearing: Float? = null,
    val accuracy: Float? = null,
    val distanceFromPreviousMeters: Double = 0.0,
    val timeSincePreviousMs: Long = 0
) {
    val speedKmh: Double get() = (speed ?: 0f) * 3.6
}
