/*
 * Defines the Room row for one fuel purchase in table fuel_logs, optionally tied to a ride
 * session, with place and coordinates.
 */
package eu.velvira.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The id defaults to a random UUID string, and the rideSessionId and totalCost fields map to the
 * session_id and price columns.
 */
@Entity(tableName = "fuel_logs")
data class FuelLog(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "session_id") val rideSessionId: String? = null,
    val timestamp: Long,
    val liters: Double,
    val pricePerLiter: Double,
    @ColumnInfo(name = "price") val totalCost: Double,
    val odometer: Int? = null,
    val location: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val notes: String? = null
)
