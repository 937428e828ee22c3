/*
 * Carries the list of HazardInfo entries read from the hazards key.
 */
package eu.velvira.api

data class NearbyHazardsResponse(
    val hazards: List<HazardInfo>
)
