/*
 * Closed set of tracking states; only the error state carries data, its message.
 */
package eu.velvira.tracking

sealed class GPSTrackingState {
    object Stopped : GPSTrackingState()
    object Tracking : GPSTrackingState()
    object Paused : GPSTrackingState()
    data class Error(val message: String) : GPSTrackingState()
}
