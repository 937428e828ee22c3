/*
 * Holds a rider's name, quality and connection strings, plus a mesh flag.
 */
package eu.velvira.ui.screens.trips

private data class RiderInfo(
    val name: String,
    val quality: String,
    val connection: String,
    val isMesh: Boolean
)
