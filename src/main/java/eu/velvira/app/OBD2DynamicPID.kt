package eu.velvira.app

import kotlinx.serialization.Serializable

/**
 * Keys match these property names exactly, underscores included; fields with defaults may be
 * omitted from input.
 */
@Serializable
data class OBD2DynamicPID(
    val pid: String,
    val mode: String,
    val description: String,
    val formula: String,
    val unit: String? = null,
    val min: Float? = null,
    val max: Float? = null,
    val bytes: Int? = null,
    val supported_by: List<String> = listOf("OBD-II"),
    val applicable: List<String> = listOf("all"),
    val brands: List<String>? = null,
    val models: List<String>? = null,
    val year_from: Int? = null,
    val year_to: Int? = null
)
