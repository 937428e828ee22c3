package eu.velvira.data

/**
 * A track recorded by GPSTrackingService: distance in km, times in ms, speeds in km/h.
 */
data class Track(
    val id: Long = System.currentTimeMillis(),
    val name: String,
    val startTime: Long,
    val endTime: Long? = null,
    val distance: Float = 0f,
    val duration: Long = 0,
    val avgSpeed: Float = 0f,
    val maxSpeed: Float = 0f,
    val isCompleted: Boolean = false
)
