/*
 * Closed set of tracking states, so a when-expression over it can be exhaustive.
 */
package eu.velvira.tracking

sealed class TrackingState {
    object Stopped : TrackingState()
    data class Recording(val sessionId: String) : TrackingState()
    data class Paused(val sessionId: String) : TrackingState()
    data class Completed(val sessionId: String) : TrackingState()
    /**
     * Error holds a message rather than a session id.
     */
    data class Error(val message: String) : TrackingState()
}
