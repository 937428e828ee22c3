/*
 * Reports success and an optional pids list, which defaults to null.
 */
package eu.velvira.app

data class OBD2SupportedPIDsResponse(
    val success: Boolean,
    val pids: List<OBD2PIDInfo>? = null
)
