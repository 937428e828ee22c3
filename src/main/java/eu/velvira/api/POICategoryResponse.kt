/*
 * Pairs a success flag with a list of POICategoryApi entries.
 */
package eu.velvira.api

data class POICategoryResponse(
    val success: Boolean,
    val categories: List<POICategoryApi>
)
