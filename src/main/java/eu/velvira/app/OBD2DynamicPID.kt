/*
 * Describes one OBD-II parameter as serializable data: its code, service, decoding formula, and an
 * optional unit, range, byte count and vehicle filters.
 */
package eu.velvira.app

import kotlinx.serialization.Serializable

/**
 * Only pid, service, description and formula lack defaults, so decoding fails unless all four are
 * present.
 */
@Serializable
data class OBD2DynamicPID(
    val pid: String,
    val service: String,
    val description: String,
    val formula: String,
    val unit: String? = null,
    val min_value: Float? = null,
    val max_value: Float? = null,
    val bytes_count: Int? = null,
    val supported_by: List<String> = listOf("OBD-II"),
    val applicable: List<String> = listOf("all"),
    val brands: List<String>? = null,
    val models: List<String>? = null,
    val year_from: Int? = null,
    val year_to: Int? = null
)
