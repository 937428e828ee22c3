/*
 * Reports an update's outcome; message and error are nullable, so either may be absent.
 */
package eu.velvira.liverider

data class LocationUpdateResponse(
    val success: Boolean,
    val message: String?,
    val error: String?
)
