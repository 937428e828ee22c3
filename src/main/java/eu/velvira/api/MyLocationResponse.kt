/*
 * Pairs a success flag with a location that may be null.
 */
package eu.velvira.api

data class MyLocationResponse(
    val success: Boolean,
    val location: MyLocation?
)
