package eu.velvira.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Indexes cover the columns the DAO filters and sorts on: the coordinates, the timestamp ordering
 * and the type filter.
 */
@Entity(
    tableName = "hazards",
    indices = [
        Index(value = ["latitude", "longitude"]),
        Index(value = ["timestamp"]),
        Index(value = ["type"])
    ]
)
/**
 * The random UUID default lets a hazard get a unique key locally. Inserting another row with the
 * same id replaces the stored one.
 */
data class Hazard(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val type: String, // police, pothole, crash, debris, other
    val latitude: Double,
    val longitude: Double,
    val description: String?,
    val severity: String, // low, medium, high
    val timestamp: Long = System.currentTimeMillis(),
    val reporterId: String?,
    val reporterName: String?,
    val verified: Boolean = false,
    val active: Boolean = true,
    val syncedToServer: Boolean = false,
    val alertShown: Boolean = false
) {
    /**
     * Returnează tipul formatat pentru display
     */
    val formattedType: String
        get() = when(type) {
            "police" -> "Police"
            "pothole" -> "Pothole"
            "crash" -> "Crash"
            "debris" -> "Debris"
            "other" -> "Other"
            else -> type.capitalize()
        }
    
    /**
     * Returnează emoji pentru tipul de hazard
     */
    val typeEmoji: String
        get() = when(type) {
            "police" -> "🚓"
            "pothole" -> "🕳️"
            "crash" -> "🚨"
            "debris" -> "⚠️"
            "other" -> "⚠️"
            else -> "⚠️"
        }
    
    /**
     * Returnează culoarea bazată pe severitate
     */
    val severityColor: Int
        get() = when(severity) {
            "low" -> 0xFFFBC02D.toInt()      // Yellow
            "medium" -> 0xFFF57C00.toInt()   // Orange
            "high" -> 0xFFD32F2F.toInt()     // Red
            else -> 0xFF757575.toInt()       // Gray
        }
    
    /**
     * Calculează distanța de la o locație dată (în km)
     */
    fun getDistanceFromLocation(lat: Double, lon: Double): Double {
        val R = 6371.0 // Raza Pământului în km
        val dLat = Math.toRadians(lat - latitude)
        val dLon = Math.toRadians(lon - longitude)
        
        // Haversine: a stays between 0 and 1. Points 1° of latitude apart give 6371 × π/180 ≈
        // 111.2 km.
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2)
        
        // The atan2 form keeps its precision for very short distances.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        
        return R * c
    }
    
    /**
     * Verifică dacă hazard-ul este în apropiere (default 5km)
     */
    fun isNearby(lat: Double, lon: Double, radiusKm: Double = 5.0): Boolean {
        // The test is inclusive, so a hazard exactly radiusKm away counts as nearby.
        return getDistanceFromLocation(lat, lon) <= radiusKm
    }
}
