/*
 * Carries a success flag and a nullable, null-by-default vehicle list.
 */
package eu.velvira.app

data class OBD2VehicleListResponse(
    val success: Boolean,
    val vehicles: List<OBD2Vehicle>? = null
)
