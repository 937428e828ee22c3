package eu.velvira.managers

/**
 * Data class representing an active tracking session.
 */
data class ActiveSession(
    val sessionId: String,
    val sessionType: String,
    val motorcycleId: String?,
    val startTime: Long,
    val locationCount: Int = 0,
    val lastLocationTime: Long? = null,
    val liveRiderTag: String? = null,
    val liveRiderVisible: Boolean = false
) {
    /**
     * Get elapsed time in milliseconds since session started
     */
    fun getDurationMs(): Long = System.currentTimeMillis() - startTime

    /**
     * Get elapsed time in minutes
     */
    fun getDurationMinutes(): Int = (getDurationMs() / 60000).toInt()
}
