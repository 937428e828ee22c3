/*
 * Records one pause in a ride session as a refuel, media or regular break, with the trip's
 * distance, duration and average speed at that moment, and turns it into display text. Title and
 * description both branch on eventType and fall back to generic text when the matching refuelData
 * or mediaData is null; the regular-break description reuses the duration formatter.
 */
package eu.velvira.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

data class TripPauseEvent(
    val id: String = UUID.randomUUID().toString(),
    val rideSessionId: String,
    val latitude: Double,
    val longitude: Double,
    val elevationM: Double? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val pauseStartTime: Long,
    val pauseEndTime: Long? = null,
    val pauseDurationMs: Long = 0L,
    val eventType: PauseEventType,
    val refuelData: RefuelData? = null,
    val mediaData: MediaData? = null,
    val notes: String? = null,
    val distanceKmAtPause: Double,
    val durationMsAtPause: Long,
    val avgSpeedAtPause: Float
) {
    // Helper functions
    fun getFormattedTimestamp(): String {
        val date = Date(timestamp)
        // Formats timestamp, not pauseStartTime, in the device's default locale and time zone,
        // building a new formatter on each call.
        val formatter = SimpleDateFormat("MMM dd, yyyy 'at' HH:mm", Locale.getDefault())
        return formatter.format(date)
    }

    fun getFormattedTime(): String {
        val date = Date(timestamp)
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        return formatter.format(date)
    }

    fun getFormattedDuration(): String {
        // Integer division drops partial seconds: 125900 ms gives 125 s, shown as 2m 5s, while
        // 59999 ms gives 59s with no minutes part.
        val totalSeconds = pauseDurationMs / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return if (minutes > 0) "${minutes}m ${seconds}s" else "${seconds}s"
    }

    fun getPOITitle(): String {
        return when (eventType) {
            PauseEventType.REFUEL -> "⛽ Refuel Stop"
            PauseEventType.MEDIA -> {
                // The null branch also covers a missing mediaData, because the safe call yields
                // null.
                when (mediaData?.mediaType) {
                    MediaType.PHOTO -> "📷 Photo Stop"
                    MediaType.VIDEO -> "🎥 Video Stop"
                    null -> "📸 Media Stop"
                }
            }
            PauseEventType.REGULAR -> "⏸️ Break"
        }
    }

    fun getPOIDescription(): String {
        return when (eventType) {
            PauseEventType.REFUEL -> {
                // Cost and price per liter get two decimals in the default locale; liters is
                // printed as its raw value.
                refuelData?.let {
                    "${it.liters}L • €${String.format("%.2f", it.totalCost)} • ${String.format("%.2f", it.pricePerLiter)}€/L"
                } ?: "Refuel stop"
            }
            PauseEventType.MEDIA -> {
                mediaData?.let {
                    // Tags are appended after a separator only when present, so tags [a, b] give
                    // "description • a, b".
                    val tagsText = if (it.tags.isNotEmpty()) " • ${it.tags.joinToString(", ")}" else ""
                    "${it.description}$tagsText"
                } ?: "Media captured"
            }
            PauseEventType.REGULAR -> "Break • ${getFormattedDuration()}"
        }
    }
}
