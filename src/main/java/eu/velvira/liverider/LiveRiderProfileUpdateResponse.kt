/*
 * Reply to a profile update; message and error may be null.
 */
package eu.velvira.liverider

data class LiveRiderProfileUpdateResponse(
    val success: Boolean,
    val message: String?,
    val error: String?
)
