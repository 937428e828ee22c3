/*
 * Serializable group of dynamic PIDs under one category, with version defaulting to "1.0".
 */
package eu.velvira.app

import kotlinx.serialization.Serializable

@Serializable
data class OBD2PIDDatabase(
    val version: String = "1.0",
    val category: String,
    val pids: List<OBD2DynamicPID>
)
