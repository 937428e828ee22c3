package eu.velvira.hazard

/**
 * Intercom Hazard Model
 * Represents a hazard report from the Intercom system
 */
data class IntercomHazard(
    val id: String,
    val type: IntercomHazardType,
    val latitude: Double,
    val longitude: Double,
    val severity: Int, // 1-5 scale
    val description: String,
    val reportedBy: Int,
    val timestamp: Long, // Epoch time in milliseconds
    val isMyReport: Boolean = false,
    val imageUrl: String? = null
) {
    /**
     * Get severity color as ARGB long
     */
    fun getSeverityColor(): Long {
        // Any severity outside 1 to 5, including 0 or negative values, falls through to gray.
        return when (severity) {
            1 -> 0xFF4CAF50  // Green
            2 -> 0xFF8BC34A  // Light green
            3 -> 0xFFFFC107  // Amber
            4 -> 0xFFFF9800  // Orange
            5 -> 0xFFF44336  // Red
            else -> 0xFF9E9E9E  // Gray
        }
    }
    
    /**
     * Get age in minutes
     */
    fun getAgeMinutes(): Long {
        // Integer division truncates, so 119999 ms gives 1 minute. A timestamp in the future gives
        // a negative age.
        return (System.currentTimeMillis() - timestamp) / 60000
    }
    
    /**
     * Check if recently reported (< 10 minutes)
     */
    fun isRecent(): Boolean {
        // A negative age from a future timestamp also counts as recent.
        return getAgeMinutes() < 10
    }
}
