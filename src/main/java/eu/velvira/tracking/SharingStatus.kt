/*
 * Closed set of sharing states: stopped, active with a mode and interval, or an error with a
 * message.
 */
package eu.velvira.tracking

sealed class SharingStatus {
    object Stopped : SharingStatus()

    data class Active(
        val mode: SharingMode,
        val intervalSeconds: Int
    ) : SharingStatus()

    data class Error(
        val message: String
    ) : SharingStatus()
}
