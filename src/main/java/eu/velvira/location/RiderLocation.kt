/*
 * Holds one rider's reported position with its distance and bearing from this device; converts
 * e.g. 10 m/s to 36 km/h and 2500 m to 2.5 km.
 */
package eu.velvira.location

data class RiderLocation(
    val nodeId: Int,
    val latitude: Double,
    val longitude: Double,
    val bearing: Float = 0f,
    val speed: Float = 0f,
    val timestamp: Long,
    val lastUpdate: Long,
    var distanceMeters: Int = 0,
    var bearingToRider: Float = 0f
) {
    fun getSpeedKmh(): Float = speed * 3.6f

    fun getDistanceKm(): Float = distanceMeters / 1000f

    fun isRecent(): Boolean = System.currentTimeMillis() - lastUpdate < 5000
}
