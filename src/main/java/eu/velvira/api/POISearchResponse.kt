/*
 * Holds a POI search result with a success flag, the POIs and a count.
 */
package eu.velvira.api

data class POISearchResponse(
    val success: Boolean,
    val pois: List<POIApi>,
    val count: Int
)
