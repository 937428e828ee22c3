/*
 * Search query on Double coordinates; omitted arguments default to radius 20 and limit 50.
 */
package eu.velvira.api

data class POISearchRequest(
    val latitude: Double,
    val longitude: Double,
    val radius: Int = 20,
    val category: String? = null,
    val limit: Int = 50
)
